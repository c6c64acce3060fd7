/*
 * Converts SdPdAnimUiConfig to and from a JSON object with boolean fields animEnter and
 * sdAnimAddBtn. fromJson reads the keys it finds and records the absent ones in a bitmask. It then
 * calls either the plain constructor or Kotlin's synthetic defaults constructor, which is cached
 * after the first lookup. toJson always writes both fields.
 */
package com.bratelio.sticker.moudle.stickers.detail.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SdPdAnimUiConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdPdAnimUiConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("animEnter", "sdAnimAddBtn")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "animEnter")

    /**
     * Volatile so a constructor found on one thread is seen by others; concurrent first calls may
     * just repeat the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<SdPdAnimUiConfig>? = null

    override fun fromJson(reader: JsonReader): SdPdAnimUiConfig {
        var animEnter = false
        var sdAnimAddBtn = false
        // All bits set means every field is missing, and each key read clears its bit: animEnter
        // clears bit 0 giving -2, then sdAnimAddBtn clears bit 1 giving -4.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws the exception built by unexpectedNull rather than falling
                    // back to false.
                    animEnter =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("animEnter", "animEnter", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    sdAnimAddBtn =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdAnimAddBtn", "sdAnimAddBtn", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4 means both keys were read; otherwise the still-set bits tell the synthetic
        // constructor which parameters take their defaults, so mask -2 leaves sdAnimAddBtn false.
        return when (mask) {
            -4 -> SdPdAnimUiConfig(
                animEnter = animEnter,
                sdAnimAddBtn = sdAnimAddBtn
            )

            else -> {
                val currentConstructor = cachedConstructor ?: SdPdAnimUiConfig::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { cachedConstructor = it }
                currentConstructor.newInstance(
                    animEnter,
                    sdAnimAddBtn,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: SdPdAnimUiConfig?) {
        // Null is rejected; otherwise both fields are always written, in declaration order.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("animEnter")
        booleanAdapter.toJson(writer, value.animEnter)
        writer.name("sdAnimAddBtn")
        booleanAdapter.toJson(writer, value.sdAnimAddBtn)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("SdPdAnimUiConfig")
        append(')')
    }
}
