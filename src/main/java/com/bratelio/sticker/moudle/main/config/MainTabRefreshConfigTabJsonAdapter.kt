/*
 * Reads and writes MainTabRefreshConfigTab as a JSON object with two string-list keys, sticker and
 * pack. Both go through one list adapter that Moshi resolves once in the constructor. fromJson
 * takes the keys in any order, skips keys it does not know and builds the tab only when both lists
 * were read, while toJson writes sticker and then pack.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MainTabRefreshConfigTabJsonAdapter(moshi: Moshi) : JsonAdapter<MainTabRefreshConfigTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sticker", "pack")
    /**
     * MutableList::class.java is java.util.List, so this asks Moshi for a List<String> adapter
     * that serves both fields.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "sticker")
    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("MainTabRefreshConfigTab").append(')')
        }
    public override fun fromJson(reader: JsonReader): MainTabRefreshConfigTab {
        var sticker: List<String>? = null
        var pack: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is sticker and 1 is pack. -1 is an unknown key, which is skipped along with
            // its value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sticker = this.listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sticker", "sticker", reader)
                }
                1 -> {
                    pack = this.listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("pack", "pack", reader)
                }
            }
        }
        reader.endObject()
        // Both lists must be present and non-null, but empty arrays pass, so
        // {"sticker":[],"pack":[]} gives two empty lists.
        return MainTabRefreshConfigTab(
            sticker = sticker ?: throw Util.missingProperty("sticker", "sticker", reader),
            pack = pack ?: throw Util.missingProperty("pack", "pack", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: MainTabRefreshConfigTab?) {
        // Null is rejected here. Callers that need null output wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sticker")
        this.listOfStringAdapter.toJson(writer, value.sticker)
        writer.name("pack")
        this.listOfStringAdapter.toJson(writer, value.pack)
        writer.endObject()
    }
}
