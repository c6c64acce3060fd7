/*
 * Reads and writes Entrance objects with Moshi by matching JSON keys against a fixed options table
 * of enable, img and deeplink. fromJson fills local nullable variables as keys appear, in any
 * order, and builds the Entrance at the end, so any missing key stays null. One String adapter
 * serves both img and deeplink.
 */
package com.bratelio.sticker.wallpaper.entrance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [Entrance].
 */
class EntranceJsonAdapter(moshi: Moshi) : JsonAdapter<Entrance>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "img",
            "deeplink")

    /**
     * The boxed Boolean type lets enable hold null instead of a primitive default.
     */
    private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

    private val imgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Entrance").append(')')
    }

    override fun fromJson(reader: JsonReader): Entrance {
        var enable: Boolean? = null
        var img: String? = null
        var deeplink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 enable, 1 img, 2 deeplink), or -1
            // for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value of an unknown key are skipped, so the reader
                    // stays in step for the next key.
                    reader.skipValue()
                }

                // If a key repeats, the later value overwrites the earlier one.
                0 -> enable = enableAdapter.fromJson(reader)
                1 -> img = imgAdapter.fromJson(reader)
                2 -> deeplink = imgAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Entrance(
                enable,
                img,
                deeplink
        )
    }

    override fun toJson(writer: JsonWriter, value_: Entrance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The three keys are passed to the writer in a fixed order, each through its field's
        // adapter, with null values included.
        writer.beginObject()
        writer.name("enable")
        enableAdapter.toJson(writer, value_.enable)
        writer.name("img")
        imgAdapter.toJson(writer, value_.img)
        writer.name("deeplink")
        imgAdapter.toJson(writer, value_.deeplink)
        writer.endObject()
    }
}
