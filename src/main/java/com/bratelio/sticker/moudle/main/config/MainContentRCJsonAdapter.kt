/*
 * Converts a MainContentRC to and from a JSON object with two required list fields, "contents" and
 * "hovers". Each list is read and written through a list adapter that Moshi builds for the element
 * type. fromJson collects both lists in any key order, skips unknown keys and checks that both are
 * present after the object closes. toJson always writes "contents" first, then "hovers".
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class MainContentRCJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainContentRC>() {
    /**
     * selectName returns 0 for "contents", 1 for "hovers" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contents", "hovers")

    /**
     * newParameterizedType keeps the element type at runtime, so Moshi can pick the MainContent
     * adapter for each element.
     */
    private val contentsAdapter: JsonAdapter<List<MainContent>> = moshi.adapter<List<MainContent>>(Types.newParameterizedType(List::class.java, MainContent::class.java), emptySet(), "contents")

    private val hoversAdapter: JsonAdapter<List<MainHover>> = moshi.adapter<List<MainHover>>(Types.newParameterizedType(List::class.java, MainHover::class.java), emptySet(), "hovers")

    override fun fromJson(reader: JsonReader): MainContentRC {
        var contents: List<MainContent>? = null
        var hovers: List<MainHover>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null list is rejected; an empty array is accepted as an empty list.
                0 -> contents = contentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents", "contents", reader)
                1 -> hovers = hoversAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hovers", "hovers", reader)
                -1 -> {
                    // The unmatched key is still pending, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run left to right: a body with neither key, such as {}, reports "contents" as
        // missing, not "hovers".
        return MainContentRC(contents = contents ?: throw Util.missingProperty("contents", "contents", reader), hovers = hovers ?: throw Util.missingProperty("hovers", "hovers", reader))
    }

    override fun toJson(writer: JsonWriter, value: MainContentRC?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contents")
        this.contentsAdapter.toJson(writer, value.contents)
        writer.name("hovers")
        this.hoversAdapter.toJson(writer, value.hovers)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("MainContentRC").append(')')
        return sb.toString()
    }
}
