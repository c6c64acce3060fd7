/*
 * Moshi adapter that reads and writes UserSuggestPush. fromJson matches the four known names
 * through a prebuilt options table and records in a bit mask which fields appeared. It then builds
 * the object with the plain constructor, or through the Kotlin defaults constructor when some
 * field was missing. That constructor is looked up once by reflection and cached. toJson always
 * writes all four names, nulls included.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class UserSuggestPushJsonAdapter(moshi: Moshi) : JsonAdapter<UserSuggestPush>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "body", "deeplink",
      "thumb")

  /**
   * One nullable String adapter serves all four fields, since they share the same type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Volatile, so a constructor cached by one thread is seen by others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UserSuggestPush>? = null

  override fun fromJson(reader: JsonReader): UserSuggestPush {
    var title: String? = null
    var body: String? = null
    var deeplink: String? = null
    var thumb: String? = null
    // Every bit starts set, and reading a field clears its bit, from bit 0 for title up to bit 3
    // for thumb. For example, reading only title and body leaves 0xfffffffc.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          body = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          thumb = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four fields were present only when all four low bits are cleared. Otherwise the mask
    // tells the defaults constructor which arguments get their default values.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserSuggestPush(
          title = title,
          body = body,
          deeplink = deeplink,
          thumb = thumb
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<UserSuggestPush> = this.constructorRef ?:
          UserSuggestPush::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          title,
          body,
          deeplink,
          thumb,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserSuggestPush?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value_.body)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.name("thumb")
    nullableStringAdapter.toJson(writer, value_.thumb)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserSuggestPush").append(')')
    }
}
