/*
 * Converts NanoGIF to and from JSON with Moshi. While reading, fromJson stores each known key in a
 * local and clears that key's bit in a mask. It then calls the primary constructor if every key
 * appeared, or the Kotlin defaults constructor otherwise; that constructor is found by reflection
 * once and kept in constructorRef. toJson always emits url, dims, preview and size in that order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class NanoGIFJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NanoGIF>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "dims", "preview", "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "dims")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  /**
   * Written lazily by fromJson. Volatile makes a cached value visible across threads, and a racing
   * first lookup only repeats the reflection.
   */
  @Volatile
  private var constructorRef: Constructor<NanoGIF>? = null

  override fun fromJson(reader: JsonReader): NanoGIF {
    var url: String? = null
    var dims: List<Long>? = null
    var preview: String? = null
    var size: Long? = null
    // Starting from -1, keys url, dims, preview and size clear bits 0, 1, 2 and 3. A key whose
    // value is JSON null still counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          dims = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          preview = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          size = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 is reached only when all four bits have been cleared.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NanoGIF(
          url = url,
          dims = dims,
          preview = preview,
          size = size
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        NanoGIF::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Each bit still set selects the default for its parameter. For example, if only dims was
    // read, mask0 is 0xfffffffd, so url, preview and size fall back to their defaults. The final
    // null is passed for the marker parameter.
    return localConstructor.newInstance(
      url,
      dims,
      preview,
      size,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: NanoGIF?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("dims")
    nullableListOfLongAdapter.toJson(writer, value_.dims)
    writer.name("preview")
    nullableStringAdapter.toJson(writer, value_.preview)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.endObject()
  }

  /**
   * Capacity 29 matches the string exactly: 21 for the prefix, 7 for NanoGIF and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("NanoGIF").append(')') }
}
