/*
 * Converts Display to and from a JSON object whose keys match the property names cold_start,
 * wallpaper_reward and limit_promotion. One nullable Boolean adapter serves all three fields.
 * fromJson collects values into locals while scanning the object and builds Display after
 * endObject, and toJson writes every key in a fixed order.
 */
package com.bratelio.sticker.utils.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @Description:    生成DisplayJsonAdapter
 */
class DisplayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Display>() {

    /**
     * Positions 0, 1 and 2 map to the when branches in fromJson, so reordering the names without
     * the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cold_start", "wallpaper_reward",
        "limit_promotion")

    /**
     * javaObjectType requests the boxed Boolean adapter, so a JSON null can be read into a field
     * and written out as null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "cold_start")

    override fun fromJson(reader: JsonReader): Display {
        var coldStart: Boolean? = null
        var wallpaperReward: Boolean? = null
        var limitPromotion: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"cold_start":true,"extra":1} sets coldStart to true, skips extra at -1 and
            // leaves the other two null.
            when (reader.selectName(options)) {
                0 -> coldStart = booleanAdapter.fromJson(reader)
                1 -> wallpaperReward = booleanAdapter.fromJson(reader)
                2 -> limitPromotion = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Display(
            cold_start = coldStart,
            wallpaper_reward = wallpaperReward,
            limit_promotion = limitPromotion
        )
    }

    override fun toJson(writer: JsonWriter, value_: Display?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cold_start")
        booleanAdapter.toJson(writer, value_.cold_start)
        writer.name("wallpaper_reward")
        booleanAdapter.toJson(writer, value_.wallpaper_reward)
        writer.name("limit_promotion")
        booleanAdapter.toJson(writer, value_.limit_promotion)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Display").append(')') }
}
