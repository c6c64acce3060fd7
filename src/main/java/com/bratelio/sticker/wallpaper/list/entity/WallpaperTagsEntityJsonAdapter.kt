/*
 * Reads and writes a WallpaperTagsEntity as a JSON object with the keys name and search_term. Both
 * values pass through a single String delegate obtained from Moshi.
 */
package com.bratelio.sticker.wallpaper.list.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WallpaperTagsEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WallpaperTagsEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "search_term")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")

    override fun fromJson(reader: JsonReader): WallpaperTagsEntity {
        var name: String? = null
        var searchTerm: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is name and index 1 is search_term, following the order in options. Any
            // other key is skipped along with its value, and a missing key leaves its field null.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                1 -> searchTerm = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WallpaperTagsEntity(
            name = name,
            search_term = searchTerm
        )
    }

    override fun toJson(writer: JsonWriter, value: WallpaperTagsEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("search_term")
        stringAdapter.toJson(writer, value.search_term)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for
        // the class name and 1 for the closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("WallpaperTagsEntity").append(')') }
    }
}
