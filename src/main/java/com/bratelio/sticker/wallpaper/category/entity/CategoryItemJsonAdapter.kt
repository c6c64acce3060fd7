/*
 * Converts CategoryItem to and from a JSON object with the fields cover, category and key, each
 * read and written through one shared nullable String adapter.
 */
package com.bratelio.sticker.wallpaper.category.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CategoryItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CategoryItem>() {
    /**
     * Indices 0, 1 and 2 of this list are the case numbers matched in fromJson, so reordering it
     * changes which field receives which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cover", "category", "key")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "cover"
    )

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CategoryItem").append(')')
    }

    override fun fromJson(reader: JsonReader): CategoryItem {
        reader.beginObject()
        var cover: String? = null
        var category: String? = null
        var key: String? = null
        while (reader.hasNext()) {
            // selectName returns the matched index or -1. Unknown names are skipped together with
            // their value, a repeated name overwrites the earlier value, and a missing name leaves
            // its field null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> cover = stringAdapter.fromJson(reader)

                1 -> category = stringAdapter.fromJson(reader)

                2 -> key = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CategoryItem(
            cover = cover,
            category = category,
            key = key
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoryItem?) {
        // A null item is refused; otherwise all three names are written every time, in a fixed
        // order.
        val value_ = value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("cover")
        stringAdapter.toJson(writer, value_.getCover())
        writer.name("category")
        stringAdapter.toJson(writer, value_.getCategory())
        writer.name("key")
        stringAdapter.toJson(writer, value_.getKey())
        writer.endObject()
    }
}
