/*
 * Reads and writes StickerOperationStyleConfig as a JSON object with the keys "style" and "value".
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Moshi adapter for StickerOperationStyleConfig; absent keys keep the class defaults. */
class StickerOperationStyleConfigJsonAdapter(moshi: Moshi) : JsonAdapter<StickerOperationStyleConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("style", "value")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)

    override fun fromJson(reader: JsonReader): StickerOperationStyleConfig {
        var config = StickerOperationStyleConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys other than these two are skipped along with their value. Each known key copies
            // in only its own field, so {"style":1} gives style 1 and value 0, and {} keeps both
            // at 0.
            when (reader.selectName(options)) {
                0 -> config = config.copy(style = intAdapter.fromJson(reader) ?: config.style)
                1 -> config = config.copy(value = intAdapter.fromJson(reader) ?: config.value)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return config
    }

    override fun toJson(writer: JsonWriter, value: StickerOperationStyleConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Both fields are always written, zero values included.
        writer.beginObject()
        writer.name("style")
        intAdapter.toJson(writer, value.style)
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
