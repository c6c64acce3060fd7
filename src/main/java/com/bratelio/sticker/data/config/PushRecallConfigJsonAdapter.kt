/*
 * Converts PushRecallConfig to and from JSON with Moshi. The keys count and delay are decoded by
 * their own Int and Long adapters, and each clears one mask bit when seen; unknown keys are
 * skipped. When both keys appear, the primary constructor is used. Otherwise a cached reflective
 * call to the default-argument constructor passes the mask, so missing fields keep their defaults.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util

class PushRecallConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PushRecallConfig>() {
    /**
     * Looked up on first need and then reused; volatile so that the stored reference is visible
     * across threads.
     */
    @Volatile
    private var constructorRef: Constructor<PushRecallConfig>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "count", "delay"
    )

    private val countAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "count")
    private val delayAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "delay")

    override fun fromJson(reader: JsonReader): PushRecallConfig {
        var count: Int = 0
        var delay: Long = 0L
        // A bit stays set while its property is absent, so the constructor default applies
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for count, 1 for delay and -1 for any other key. A JSON null
            // value throws instead of using the default.
            when (reader.selectName(options)) {
                0 -> {
                    count = countAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    delay = delayAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("delay", "delay", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName() // Skip unknown name
                    reader.skipValue() // Skip unknown value
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were present.
        if (mask == -4) {
            return PushRecallConfig(
                count = count,
                delay = delay
            )
        }
        // Example: {"delay":5000} ends with a mask of -2. Bit 0 is still set, which tells the
        // constructor to ignore the passed count of 0 and use 2, while delay stays 5000.
        val constructor = constructorRef ?: PushRecallConfig::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(count, delay, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: PushRecallConfig?) {
        // Both fields are always written, even when they equal their defaults.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.name("delay")
        delayAdapter.toJson(writer, value.delay)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(38).append("GeneratedJsonAdapter(").append("PushRecallConfig").append(')').toString()
}
