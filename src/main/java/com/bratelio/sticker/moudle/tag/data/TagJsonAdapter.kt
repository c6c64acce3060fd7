/*
 * Converts Tag to and from a JSON object with three required strings (imagUrl, text and tag) and
 * five optional fields. fromJson matches each key by its index in the options table and records in
 * a bit mask which optional keys appeared. When all five appeared, it calls the Tag constructor
 * directly. Otherwise it calls, through reflection, the constructor that takes the mask, so
 * default parameter values fill the fields whose bits stay set. That constructor is looked up once
 * and then cached.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches below
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imagUrl", "text", "tag", "id",
      "backgroudcolor", "isSuperTag", "bigImageUrl", "childTags")

  /**
   * Used for the three required fields; it can still yield null for a JSON null, which the callers
   * turn into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "imagUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSuperTag")

  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "childTags")

  /**
   * Cached reflective constructor; a race between threads at most repeats the lookup, since each
   * thread stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Tag>? = null

  public override fun fromJson(reader: JsonReader): Tag {
    var imagUrl: String? = null
    var text: String? = null
    var tag: String? = null
    var id: String? = null
    var backgroudcolor: String? = null
    var isSuperTag: Boolean? = null
    var bigImageUrl: String? = null
    var childTags: List<String>? = null
    // All bits start set. Reading an optional key clears the bit matching its parameter position,
    // from id 0x08 (position 3) through childTags 0x80 (position 7), while bits 0–2 for the
    // required fields stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            imagUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imagUrl",
                "imagUrl", reader)
        }
        1 -> {
            text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                reader)
        }
        2 -> {
            tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        }
        3 -> {
          id = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null replaces any
          // default.
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          backgroudcolor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          isSuperTag = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          bigImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          childTags = listOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff07 is all bits set except 3–7, meaning every optional key was seen; with only id and
    // childTags present, the mask is 0xffffff77 and the reflective path runs.
    return if (mask0 == 0xffffff07.toInt()) {
      // Non-null value `imagUrl` was found missing. Fail.
      if (imagUrl == null) {
        throw Util.missingProperty("imagUrl", "imagUrl", reader)
      }
      // Non-null value `text` was found missing. Fail.
      if (text == null) {
        throw Util.missingProperty("text", "text", reader)
      }
      // Non-null value `tag` was found missing. Fail.
      if (tag == null) {
        throw Util.missingProperty("tag", "tag", reader)
      }
      Tag(
          imagUrl = imagUrl!!,
          text = text!!,
          tag = tag!!,
          id = id,
          backgroudcolor = backgroudcolor,
          isSuperTag = isSuperTag,
          bigImageUrl = bigImageUrl,
          childTags = childTags
      )
    } else {
      // The trailing Int and marker parameters belong to the constructor that applies default
      // values.
      val localConstructorRef = this.constructorRef ?:
          Tag::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the constructor which optional parameters take their defaults; the final null
      // fills the marker slot.
      localConstructorRef.newInstance(
          imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
          text ?: throw Util.missingProperty("text", "text", reader),
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          id,
          backgroudcolor,
          isSuperTag,
          bigImageUrl,
          childTags,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Tag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imagUrl")
    stringAdapter.toJson(writer, value_.imagUrl)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("backgroudcolor")
    nullableStringAdapter.toJson(writer, value_.backgroudcolor)
    writer.name("isSuperTag")
    booleanAdapter.toJson(writer, value_.isSuperTag)
    writer.name("bigImageUrl")
    nullableStringAdapter.toJson(writer, value_.bigImageUrl)
    writer.name("childTags")
    listOfStringAdapter.toJson(writer, value_.childTags)
    writer.endObject()
  }

  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Tag").append(')') }
}
