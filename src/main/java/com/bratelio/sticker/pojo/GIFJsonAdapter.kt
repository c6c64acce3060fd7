/*
 * Converts GIF to and from JSON with Moshi. fromJson reads the known keys into locals and records
 * in a bit mask which of them appeared. It then builds the object either directly or through the
 * Kotlin defaults constructor, which it looks up once and caches in constructorRef. toJson writes
 * all four keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class GIFJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GIF>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "dims", "preview", "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "dims")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others. Concurrent first
   * calls may each look it up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<GIF>? = null

  override fun fromJson(reader: JsonReader): GIF {
    var url: String? = null
    var dims: List<Long>? = null
    var preview: String? = null
    var size: Long? = null
    // Starts with all bits set. Bits 0 to 3 stand for url, dims, preview and size, and each is
    // cleared when its key is read, even if the value is null.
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
    // Equal only when all four low bits are cleared, which means every key was present.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GIF(
          url = url,
          dims = dims,
          preview = preview,
          size = size
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        GIF::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // A set bit tells the defaults constructor to use that parameter's default. For example, with
    // only url and size present, mask0 is 0xfffffff6, so dims and preview take defaults. The
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
      url,
      dims,
      preview,
      size,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: GIF?) {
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
   * Capacity 25 is the exact length: 21 prefix characters, 3 for the name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(25) {
    append("GeneratedJsonAdapter(").append("GIF").append(')') }
}
