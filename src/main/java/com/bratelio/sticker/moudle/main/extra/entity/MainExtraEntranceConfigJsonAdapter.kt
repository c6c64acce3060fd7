/*
 * Reads and writes MainExtraEntranceConfig as a JSON object with Moshi. The class builds three
 * delegate adapters once, for booleans, string lists and strings, and shares them across fields of
 * the same type. fromJson walks the object key by key into local variables and only then builds
 * the config, while toJson writes the seven keys in a fixed order.
 */
package com.bratelio.sticker.moudle.main.extra.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MainExtraEntranceConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainExtraEntranceConfig>() {
    /**
     * The order of these names fixes the indexes that selectName returns, so it must stay in step
     * with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "visible_tabs",
        "deeplink", "notice", "icon", "property", "property_icon")

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

    private val listAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "visible_tabs")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deeplink")

    /**
     * Keys missing from the input leave their field null, and a key repeated in the input keeps
     * its last value because each branch simply overwrites the local.
     */
    override fun fromJson(reader: JsonReader): MainExtraEntranceConfig {
        var enabled: Boolean? = null
        var visibleTabs: List<String>? = null
        var deeplink: String? = null
        var notice: Boolean? = null
        var icon: String? = null
        var property: String? = null
        var propertyIcon: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.fromJson(reader)
                1 -> visibleTabs = listAdapter.fromJson(reader)
                2 -> deeplink = stringAdapter.fromJson(reader)
                3 -> notice = booleanAdapter.fromJson(reader)
                4 -> icon = stringAdapter.fromJson(reader)
                5 -> property = stringAdapter.fromJson(reader)
                6 -> propertyIcon = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value, nested objects included, must be
                    // consumed, or the next hasNext and selectName would read the wrong token.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MainExtraEntranceConfig(
            enable = enabled,
            visible_tabs = visibleTabs,
            deeplink = deeplink,
            notice = notice,
            icon = icon,
            property = property,
            property_icon = propertyIcon
        )
    }

    override fun toJson(writer: JsonWriter, value: MainExtraEntranceConfig?) {
        // A null config cannot be written as an object, so this throws rather than emitting
        // anything.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("visible_tabs")
        listAdapter.toJson(writer, value.visible_tabs)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value.deeplink)
        writer.name("notice")
        booleanAdapter.toJson(writer, value.notice)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("property")
        stringAdapter.toJson(writer, value.property)
        writer.name("property_icon")
        stringAdapter.toJson(writer, value.property_icon)
        writer.endObject()
    }

    /**
     * The 45 is the builder's starting capacity, not a limit on the text.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("MainExtraEntranceConfig").append(')')
    }
}
