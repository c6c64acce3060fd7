/*
 * Reads and writes a ChatMessageEntity as a JSON object with keys u and c. fromJson walks the
 * object's names, matches each against options by index, skips any others, and builds the entity
 * only once both fields have been seen. toJson always writes u and then c.
 */
package com.bratelio.sticker.moudle.stickers.detail.chat.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatMessageEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageEntity>() {
  /**
   * The index of each name picks the branch below: 0 is u, 1 is c.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("u", "c")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "user")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "content")

  public override fun fromJson(reader: JsonReader): ChatMessageEntity {
    var user: Int? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for u throws here rather than leaving user unset.
        0 -> user = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "u", reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "c",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appears leaves its variable null and throws here; if a key appears twice,
    // the later value wins.
    return ChatMessageEntity(
        user = user ?: throw Util.missingProperty("user", "u", reader),
        content = content ?: throw Util.missingProperty("content", "c", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ChatMessageEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("u")
    intAdapter.toJson(writer, value.user)
    writer.name("c")
    stringAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  /**
   * 39 is the exact length: 21 for the prefix, 17 for the name, 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChatMessageEntity").append(')') }
}
