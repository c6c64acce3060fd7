/*
 * Reads and writes a ChatMessage as a JSON object with one key, messages, whose array is handled
 * by a list adapter taken from Moshi, so each entry's u and c keys sit inside that array. fromJson
 * skips any other names, and toJson writes only that single key.
 */
package com.bratelio.sticker.moudle.stickers.detail.chat.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessage>() {
  /**
   * Index 0 is the only known name; every other name selects -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("messages")

  private val listAdapter: JsonAdapter<List<ChatMessageEntity>> =
      moshi.adapter<List<ChatMessageEntity>>(Types.newParameterizedType(List::class.java,
      ChatMessageEntity::class.java), emptySet(), "messages")

  public override fun fromJson(reader: JsonReader): ChatMessage {
    var messages: List<ChatMessageEntity>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here, while an empty array gives an empty list.
        0 -> messages =
            listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messages", "messages",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws; a repeated key keeps the last array read.
    return ChatMessage(
        messages = messages ?: throw Util.missingProperty("messages", "messages", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ChatMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messages")
    listAdapter.toJson(writer, value.messages)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 for the prefix, 11 for the name, 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ChatMessage").append(')') }
}
