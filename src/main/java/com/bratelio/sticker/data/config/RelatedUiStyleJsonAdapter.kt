/*
 * Converts RelatedUiStyle to and from JSON with Moshi, using a one-bit mask to track whether sd
 * was read. With sd present, the primary constructor is called directly. Without it, the
 * default-argument constructor is found by reflection, cached and called, so sd takes its default.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util

class RelatedUiStyleJsonAdapter(moshi: Moshi) : JsonAdapter<RelatedUiStyle>() {
    @Volatile
    private var constructorRef: Constructor<RelatedUiStyle>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "sd"
    )

    private val sdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "sd")

    override fun fromJson(reader: JsonReader): RelatedUiStyle {
        var sd: Int = 0
        // A bit stays set while its property is absent, so the constructor default applies
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Only sd maps to index 0, and a JSON null for it throws; all other keys are skipped
            // along with their values.
            when (reader.selectName(options)) {
                0 -> {
                    sd = sdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sd", "sd", reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName() // Skip
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 0 cleared. An empty object {} leaves the mask at -1, so the default
        // constructor yields sd 0.
        if (mask == -2) {
            return RelatedUiStyle(
                sd = sd
            )
        }
        val constructor = constructorRef ?: RelatedUiStyle::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(sd, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: RelatedUiStyle?) {
        // sd is always written, so reading this output back takes the direct-constructor path.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sd")
        sdAdapter.toJson(writer, value.sd)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(36).append("GeneratedJsonAdapter(").append("RelatedUiStyle").append(')').toString()
}
