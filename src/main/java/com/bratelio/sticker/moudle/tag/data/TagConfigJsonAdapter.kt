/*
 * Converts TagConfig to and from a JSON object with the keys enable, tags, type and key. fromJson
 * walks the object once, matches each name by its index in the options table and stores the value.
 * Unknown keys are skipped, and an absent key or a JSON null leaves its field null. toJson writes
 * the four fields through the same adapters.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TagConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TagConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "tags", "type",
      "key")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enable")

  private val listOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  /**
   * Reused for both the type and key fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun fromJson(reader: JsonReader): TagConfig {
    var enable: Boolean? = null
    var tags: List<Tag>? = null
    var type: String? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Branch numbers are positions in the options list, so reordering that list changes which
        // field each key fills.
        0 -> enable = booleanAdapter.fromJson(reader)
        1 -> tags = listOfTagAdapter.fromJson(reader)
        2 -> type = stringAdapter.fromJson(reader)
        3 -> key = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object {} yields a TagConfig with all four fields null.
    return TagConfig(
        enable = enable,
        tags = tags,
        type = type,
        key = key
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TagConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.name("tags")
    listOfTagAdapter.toJson(writer, value_.tags)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TagConfig").append(')') }
}
