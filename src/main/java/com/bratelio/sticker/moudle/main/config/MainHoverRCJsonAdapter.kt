/*
 * Converts a MainHoverRC to and from a JSON object with one required list field, "hovers".
 * fromJson takes the list from the "hovers" key, skips any other key, and fails if the list is
 * absent or null. toJson writes the list back under the same key.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class MainHoverRCJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainHoverRC>() {
    /**
     * Index 0 is "hovers"; unknown keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hovers")

    /**
     * Each element is decoded through the MainHover adapter that Moshi finds for the parameterized
     * List type.
     */
    private val hoversAdapter: JsonAdapter<List<MainHover>> = moshi.adapter<List<MainHover>>(Types.newParameterizedType(List::class.java, MainHover::class.java), emptySet(), "hovers")

    override fun fromJson(reader: JsonReader): MainHoverRC {
        var hovers: List<MainHover>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated "hovers" key replaces the earlier list.
                0 -> hovers = hoversAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hovers", "hovers", reader)
                -1 -> {
                    // The unknown name has not been consumed yet, so it is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no "hovers" key, for example {}, this throws after the object is closed.
        return MainHoverRC(hovers = hovers ?: throw Util.missingProperty("hovers", "hovers", reader))
    }

    override fun toJson(writer: JsonWriter, value: MainHoverRC?) {
        // A null instance is refused here; nullSafe() is the way to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hovers")
        this.hoversAdapter.toJson(writer, value.hovers)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("MainHoverRC").append(')')
        return sb.toString()
    }
}
