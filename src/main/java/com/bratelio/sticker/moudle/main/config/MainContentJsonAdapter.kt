/*
 * Converts a MainContent to and from a JSON object that has one required string field, "name".
 * fromJson walks the object's keys, keeps the value under "name" and skips every other key
 * together with its value. It builds the object only after the closing brace. toJson writes that
 * single field back.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class MainContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainContent>() {
    /**
     * selectName matches keys against this list, returning 0 for "name" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): MainContent {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null under "name" fails here at once, unlike an absent key, which fails
                // only after the whole object is read.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // On -1 selectName has not consumed the unknown key, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "name" appears twice, the last value wins; if it never appears, this throws instead
        // of returning.
        return MainContent(name = name ?: throw Util.missingProperty("name", "name", reader))
    }

    override fun toJson(writer: JsonWriter, value: MainContent?) {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("MainContent").append(')')
        return sb.toString()
    }
}
