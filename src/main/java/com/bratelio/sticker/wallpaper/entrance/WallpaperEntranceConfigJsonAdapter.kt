/*
 * Reads and writes WallpaperEntranceConfig with Moshi, passing each nested object to an Entrance
 * adapter obtained from the Moshi instance. fromJson walks the object's keys, keeps sd and pd,
 * skips everything else, and leaves absent entries null, which the banner view treats as hidden.
 * toJson writes sd and then pd through that same adapter.
 */
package com.bratelio.sticker.wallpaper.entrance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [WallpaperEntranceConfig].
 */
class WallpaperEntranceConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WallpaperEntranceConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sd", "pd")

    /**
     * A single Entrance adapter is shared by the sd and pd keys.
     */
    private val entranceAdapter: JsonAdapter<Entrance?> = moshi.adapter(Entrance::class.java, emptySet(), "sd")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WallpaperEntranceConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): WallpaperEntranceConfig {
        var sd: Entrance? = null
        var pd: Entrance? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is sd and 1 is pd, following the options order; -1 marks a key that is not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // If a key appears twice, the last value wins.
                0 -> sd = entranceAdapter.fromJson(reader)
                1 -> pd = entranceAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WallpaperEntranceConfig(
                sd,
                pd
        )
    }

    override fun toJson(writer: JsonWriter, value_: WallpaperEntranceConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are passed to the writer in sd, pd order, including entries that are null.
        writer.beginObject()
        writer.name("sd")
        entranceAdapter.toJson(writer, value_.sd)
        writer.name("pd")
        entranceAdapter.toJson(writer, value_.pd)
        writer.endObject()
    }
}
