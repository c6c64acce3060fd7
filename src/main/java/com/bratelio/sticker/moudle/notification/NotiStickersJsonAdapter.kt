/*
 * Maps NotiStickers to a JSON object whose single key, stickers, holds an array of sticker objects
 * handled by the list adapter. fromJson skips every other name and requires stickers to be present
 * and non-null; toJson writes only that key.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotiStickersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotiStickers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stickers")

  /**
   * Element conversion goes to whatever adapter Moshi supplies for NotiSticker, created once per
   * adapter instance.
   */
  private val stickersAdapter: JsonAdapter<List<NotiSticker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NotiSticker::class.java),
      emptySet(), "stickers")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): NotiStickers {
    var stickers: List<NotiSticker>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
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
    // Input such as {"other":1} leaves stickers null and ends in a missing-property error.
    return NotiStickers(
        stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotiStickers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickers")
    // When given a NotiPack, only this key is written, so its id is not part of the output.
    stickersAdapter.toJson(writer, value_.stickers)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NotiStickers").append(')')
  }
}
