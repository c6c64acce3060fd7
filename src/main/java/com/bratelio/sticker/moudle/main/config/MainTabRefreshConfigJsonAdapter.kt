/*
 * Reads and writes MainTabRefreshConfig as a JSON object with the keys isOpen, interval and tabs,
 * passing each value to an adapter taken from the Moshi instance given to the constructor.
 * fromJson accepts the keys in any order and collects them into nullable locals, then builds the
 * config only if every key was seen. toJson always writes the three keys in that fixed order, and
 * the nested tabs object goes through Moshi's adapter for MainTabRefreshConfigTab.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MainTabRefreshConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MainTabRefreshConfig>() {
    /**
     * The order of these keys sets the index that selectName returns: 0 is isOpen, 1 is interval
     * and 2 is tabs, while -1 means no key matched.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isOpen", "interval", "tabs")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isOpen")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "interval")
    private val tabAdapter: JsonAdapter<MainTabRefreshConfigTab> =
        moshi.adapter(MainTabRefreshConfigTab::class.java, emptySet(), "tabs")
    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("MainTabRefreshConfig").append(')')
        }
    public override fun fromJson(reader: JsonReader): MainTabRefreshConfig {
        var isOpen: Boolean? = null
        var interval: Int? = null
        var tabs: MainTabRefreshConfigTab? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values, so extra fields in the payload do
            // no harm, and a repeated key overwrites the value read before it.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws what Util.unexpectedNull builds here, rather than leaving the
                    // field unset.
                    isOpen = this.booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isOpen", "isOpen", reader)
                }
                1 -> {
                    interval = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("interval", "interval", reader)
                }
                2 -> {
                    tabs = this.tabAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("tabs", "tabs", reader)
                }
            }
        }
        reader.endObject()
        // A key missing from the object throws here, so {"isOpen":true,"interval":5} fails on
        // tabs.
        return MainTabRefreshConfig(
            isOpen = isOpen ?: throw Util.missingProperty("isOpen", "isOpen", reader),
            interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
            tabs = tabs ?: throw Util.missingProperty("tabs", "tabs", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: MainTabRefreshConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isOpen")
        this.booleanAdapter.toJson(writer, value.isOpen)
        writer.name("interval")
        this.intAdapter.toJson(writer, value.interval)
        writer.name("tabs")
        this.tabAdapter.toJson(writer, value.tabs)
        writer.endObject()
    }
}
