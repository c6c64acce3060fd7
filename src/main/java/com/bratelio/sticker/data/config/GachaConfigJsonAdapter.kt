/*
 * Reads and writes GachaConfig as JSON, field by field.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Moshi adapter for GachaConfig; absent keys keep the class defaults. */
class GachaConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GachaConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hitRate", "pageRate", "gridCount")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)

    override fun fromJson(reader: JsonReader): GachaConfig {
        var config = GachaConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key, which is then
            // skipped along with its value. Each known key replaces only its own field, so
            // {"hitRate":50} yields hitRate 50, pageRate 30 and gridCount null. A repeated key
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> config = config.copy(hitRate = intAdapter.fromJson(reader) ?: config.hitRate)
                1 -> config = config.copy(pageRate = intAdapter.fromJson(reader) ?: config.pageRate)
                // gridCount takes the read value directly, since its default is already null.
                2 -> config = config.copy(gridCount = intAdapter.fromJson(reader))
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return config
    }

    override fun toJson(writer: JsonWriter, value: GachaConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("hitRate")
        intAdapter.toJson(writer, value.hitRate)
        writer.name("pageRate")
        intAdapter.toJson(writer, value.pageRate)
        // A null gridCount writes no key, so reading the output back gives null again.
        value.gridCount?.let {
            writer.name("gridCount")
            intAdapter.toJson(writer, it)
        }
        writer.endObject()
    }
}
