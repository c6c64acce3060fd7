/*
 * Reads and writes RateDialogConf as JSON under the keys "addTimes" and "enable", which differ
 * from the Kotlin property names.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Moshi adapter for RateDialogConf; absent keys keep the class defaults. */
class RateDialogConfJsonAdapter(moshi: Moshi) : JsonAdapter<RateDialogConf>() {
    private val options: JsonReader.Options = JsonReader.Options.of("addTimes", "enable")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java)

    override fun fromJson(reader: JsonReader): RateDialogConf {
        var config = RateDialogConf()
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value. Each known key copies
            // in only its own field, so {"enable":false} gives a disabled dialog with the
            // threshold left at 1.
            when (reader.selectName(options)) {
                0 -> config = config.copy(addTimesThreshold = intAdapter.fromJson(reader) ?: config.addTimesThreshold)
                1 -> config = config.copy(isEnabled = booleanAdapter.fromJson(reader) ?: config.isEnabled)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return config
    }

    override fun toJson(writer: JsonWriter, value: RateDialogConf?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Both keys are always written, so a written config reads back unchanged.
        writer.beginObject()
        writer.name("addTimes")
        intAdapter.toJson(writer, value.addTimesThreshold)
        writer.name("enable")
        booleanAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }
}
