/*
 * Converts WallpaperCategoryEntity to and from a JSON object with a single position field.
 */
package com.bratelio.sticker.wallpaper.category.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WallpaperCategoryEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WallpaperCategoryEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("position")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which matches the nullable Int that
     * the entity stores.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "position"
    )

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WallpaperCategoryEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): WallpaperCategoryEntity {
        reader.beginObject()
        var position: Int? = null
        while (reader.hasNext()) {
            // Only index 0, position, is known; any other name is skipped along with its value,
            // and if position never appears the entity is built with null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> position = integerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WallpaperCategoryEntity(
            position = position
        )
    }

    override fun toJson(writer: JsonWriter, value: WallpaperCategoryEntity?) {
        // A null entity is refused; otherwise the position name is always written, and the value
        // is passed to integerAdapter as it is.
        val value_ = value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("position")
        integerAdapter.toJson(writer, value_.getPosition())
        writer.endObject()
    }
}
