/*
 * Converts Smooth2Recommend to and from a JSON object with keys "sd" and "pd", using one shared
 * integer adapter. Reading records which keys were seen in a bit mask. When both keys appear it
 * calls the normal constructor; otherwise it reflectively calls Kotlin's synthetic defaults
 * constructor, and caches that looked-up constructor in a field for later calls. Writing always
 * emits both keys in a fixed order.
 */
package com.bratelio.sticker.helper.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class Smooth2RecommendJsonAdapter(moshi: Moshi) : JsonAdapter<Smooth2Recommend>() {

    /**
     * selectName returns the position in this list, so 0 means "sd" and 1 means "pd"; reordering
     * the names requires matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sd", "pd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
		emptySet(), "sd")

    override fun toString(): String = "GeneratedJsonAdapter(${"Smooth2Recommend"})"

    override fun fromJson(reader: JsonReader): Smooth2Recommend {
		// These start at 0 rather than null because reflection cannot pass null for the primitive
		// int parameters of the defaults constructor; a placeholder value is ignored when its mask
		// bit says to use the default.
		var sd: Int? = 0
		var pd: Int? = 0
		// Every bit starts set; bit 0 stands for sd and bit 1 for pd, and a bit is cleared once
		// its key has been read with a non-null value.
		var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for sd throws instead of falling back to the default, and a
                    // repeated key simply overwrites the earlier value.
                    sd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sd", "sd", reader)
						mask0 = mask0 and 0xfffffffe.toInt()
				}
                1 -> {
                    pd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pd", "pd", reader)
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
        // Clearing both bits gives 0xfffffffc; for example {"sd":3} leaves mask0 at 0xfffffffe
        // with bit 1 still set, so the else branch runs and pd becomes 0.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters present, invoke the constructor.
			Smooth2Recommend(
				sd = sd!!,
				pd = pd!!
			)
		} else {
            // Reflectively invoke the synthetic defaults constructor.
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<Smooth2Recommend> = this.constructorRef ?:
					Smooth2Recommend::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
						Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// The mask tells the synthetic constructor which parameters to replace with their
			// declared defaults, and the trailing null fills the marker parameter.
			localConstructor.newInstance(sd, pd, mask0, null)
		}
    }

    override fun toJson(writer: JsonWriter, value: Smooth2Recommend?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sd")
        intAdapter.toJson(writer, value.sd)
        writer.name("pd")
        intAdapter.toJson(writer, value.pd)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<Smooth2Recommend>? = null

}
