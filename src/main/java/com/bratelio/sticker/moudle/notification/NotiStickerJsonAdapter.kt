/*
 * Converts NotiSticker to and from a JSON object with keys id and uri. fromJson reads fields in
 * any order, skips unknown names and builds the sticker after the object closes; toJson writes
 * both keys in order.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotiStickerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotiSticker>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "uri")

  /**
   * This adapter is nullable, so a JSON null id and an absent id both give a null id.
   */
  private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val uriAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uri")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): NotiSticker {
    var id: String? = null
    var uri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = idAdapter.fromJson(reader)
        }
        1 -> {
            // uri is the only required field: a JSON null fails here, and an absent key fails at
            // construction.
            uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotiSticker(
        id = id,
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotiSticker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("uri")
    uriAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * This returns the fixed label GeneratedJsonAdapter(NotiSticker); 33 is only the builder's
   * starting capacity.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("NotiSticker").append(')')
  }
}
