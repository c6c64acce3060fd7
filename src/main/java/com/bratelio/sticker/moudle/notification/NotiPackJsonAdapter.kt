/*
 * Reads and writes NotiPack as a JSON object with keys id and stickers. Both child adapters come
 * from the Moshi instance once, at construction. fromJson gathers fields in any order into locals
 * and builds the object only after endObject; toJson writes both keys in a fixed order.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotiPackJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotiPack>() {
  /**
   * These indices match the when branches in fromJson: 0 is id, 1 is stickers and -1 is any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "stickers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val stickersAdapter: JsonAdapter<List<NotiSticker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NotiSticker::class.java),
      emptySet(), "stickers")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): NotiPack {
    var id: String? = null
    var stickers: List<NotiSticker>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null is rejected here, while an absent key is caught only after the
            // loop.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            stickers = stickersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickers",
                "stickers", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps its last value, and input such as {"id":"a"} fails with a
    // missing-property error for stickers.
    return NotiPack(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotiPack?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("stickers")
    stickersAdapter.toJson(writer, value_.stickers)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("NotiPack").append(')')
  }
}
