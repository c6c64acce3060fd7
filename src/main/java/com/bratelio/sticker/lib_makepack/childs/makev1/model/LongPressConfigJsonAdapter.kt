/*
 * Reads and writes LongPressConfig as a JSON object with keys "enable" and "duration", using
 * Moshi's primitive boolean and int adapters. Because neither property has a default, no bit mask
 * or reflection is needed. Reading records each value, skips unknown keys, and calls the
 * constructor once the object closes.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LongPressConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LongPressConfig>() {

    /**
     * selectName returns the position in this list, and the when branches rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "duration")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
		emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
		emptySet(), "duration")

    override fun toString(): String = "GeneratedJsonAdapter(${"LongPressConfig"})"

    override fun fromJson(reader: JsonReader): LongPressConfig {
		// Null here means the key has not been seen yet; after the loop, a key that is still null
		// becomes a missing-property error.
		var enable: Boolean? = null
		var duration: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull, which is a different error from
                    // an absent key; a repeated key keeps its last value.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
						"enable", reader)
					
                }
                1 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
						"duration", reader)
					
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"enable":true} ends with duration still null, so missingProperty is thrown
        // for duration.
        return LongPressConfig(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LongPressConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

}
