/*
 * Converts FeatureFrequencyConfig to and from JSON with Moshi. Reading walks the object once. It
 * matches each key against a fixed name table, decodes the value through a primitive adapter and
 * clears that property's bit in a mask. If all three keys were seen, the primary constructor is
 * called. Otherwise the Kotlin default-argument constructor is looked up by reflection, cached,
 * and given the mask so that absent properties get their declared defaults.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util

class FeatureFrequencyConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFrequencyConfig>() {
    /**
     * Filled on the first lookup and reused after that; volatile so that a reference stored by one
     * thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<FeatureFrequencyConfig>? = null

    /**
     * The index order here is what selectName returns and what the branches below match: enable 0,
     * intervalDays 1, limit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable", "intervalDays", "limit"
    )

    private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "enable")
    /**
     * This one Int adapter serves both intervalDays and limit.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "intervalDays")

    override fun fromJson(reader: JsonReader): FeatureFrequencyConfig {
        var enable: Boolean = false
        var intervalDays: Int = 0
        var limit: Int = 0
        // A bit stays set while its property is absent, so the constructor default applies
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and its bit is already cleared.
                    // A JSON null throws rather than falling back to the default.
                    enable = enableAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    intervalDays = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("intervalDays", "intervalDays", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName() // Skip
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 is -1 with bits 0, 1 and 2 cleared, meaning every property was present.
        if (mask == -8) {
            return FeatureFrequencyConfig(
                enable = enable,
                intervalDays = intervalDays,
                limit = limit
            )
        }
        // The parameters mirror the synthetic constructor: the three properties, then the int
        // mask, then the marker type. Example: {"enable":true} leaves the mask at -2, so bits 1
        // and 2 make intervalDays and limit take their default of 1, and the zeros passed in are
        // ignored.
        val constructor = constructorRef ?: FeatureFrequencyConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(enable, intervalDays, limit, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: FeatureFrequencyConfig?) {
        // All three fields are always written, even when they equal their defaults.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("enable")
        enableAdapter.toJson(writer, value.enable)
        writer.name("intervalDays")
        intAdapter.toJson(writer, value.intervalDays)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(44).append("GeneratedJsonAdapter(").append("FeatureFrequencyConfig").append(')').toString()
}
