/*
 * Converts MainStickerHoverRecommendConfig to and from JSON with Moshi while keeping the Kotlin
 * defaults for absent keys. fromJson clears one mask bit for each key it reads. If both keys were
 * seen, it builds the object directly. Otherwise it calls the defaults constructor reflectively
 * with the mask, so unset fields take their declared values. The reflective constructor is
 * resolved on first use and then reused through constructorRef.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class MainStickerHoverRecommendConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<MainStickerHoverRecommendConfig>() {
    /**
     * The order of these names fixes the branch indices 0 and 1 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "duration")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enable")

    /**
     * The primitive long adapter is used, so a parsed duration is never null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("MainStickerHoverRecommendConfig").append(')') }

    override fun fromJson(reader: JsonReader): MainStickerHoverRecommendConfig {
        var enable: Boolean? = false
        // These starting values are placeholders. When a key is missing, its set mask bit makes
        // the constructor substitute the default, such as 5000 for duration.
        var duration: Long? = 0L
        reader.beginObject()
        // Bit 0 tracks enable and bit 1 tracks duration. All bits start set, which means "use the
        // default".
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enable = booleanAdapter.fromJson(reader)
                    if (enable == null) {
                        throw Util.unexpectedNull("enable", "enable", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        // A JSON null for duration is an error, not a request for the default.
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                    // Clearing bit 1 marks duration as supplied. After both keys are read, the
                    // mask is 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {"enable":true} alone, mask0 is 0xfffffffe, so this check fails. The reflective
        // constructor is then used, and duration comes out as 5000.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MainStickerHoverRecommendConfig(
                enable = enable!!,
                duration = duration!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MainStickerHoverRecommendConfig> =
                this.constructorRef ?:
                MainStickerHoverRecommendConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passing mask0 lets the constructor know which arguments to replace with defaults.
            // The final null fills the marker slot.
            return localConstructor.newInstance(
                enable,
                duration,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MainStickerHoverRecommendConfig?) {
        // A null object must be wrapped with nullSafe before it reaches this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }

    /**
     * Volatile publishes the cached constructor to other threads. A concurrent first use only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MainStickerHoverRecommendConfig>? = null
}
