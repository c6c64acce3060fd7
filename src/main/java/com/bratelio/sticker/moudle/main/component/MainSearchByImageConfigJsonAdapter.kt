/*
 * Converts MainSearchByImageConfig to and from JSON with Moshi while respecting the Kotlin default
 * values. fromJson records which keys it saw in a bitmask. When both keys are present it calls the
 * normal constructor. Otherwise it calls the defaults constructor through reflection and passes
 * the mask, so absent fields take their declared defaults. That constructor is looked up once and
 * cached in constructorRef.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class MainSearchByImageConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<MainSearchByImageConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isOpen", "iconUrl")

    /**
     * This is the primitive boolean adapter, so isOpen can never end up null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isOpen")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "iconUrl")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("MainSearchByImageConfig").append(')') }

    override fun fromJson(reader: JsonReader): MainSearchByImageConfig {
        // The false is only a placeholder. When the key is absent, its mask bit stays set and the
        // constructor uses its own default.
        var isOpen: Boolean? = false
        reader.beginObject()
        // Bit 0 stands for isOpen and bit 1 for iconUrl. A set bit means the property was not read
        // and should take its default.
        var mask0 = -1
        var iconUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isOpen = booleanAdapter.fromJson(reader)
                    if (isOpen == null) {
                        // An explicit JSON null fails the parse instead of falling back to the
                        // default.
                        throw Util.unexpectedNull("isOpen", "isOpen", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                    if (iconUrl == null) {
                        throw Util.unexpectedNull("iconUrl", "iconUrl", reader)
                    }
                    // For example, reading both keys turns 0xffffffff into 0xfffffffe and then
                    // 0xfffffffc.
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
        // For input containing only {"isOpen":true}, mask0 is 0xfffffffe. That does not match, so
        // the reflective path runs and iconUrl becomes "".
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MainSearchByImageConfig(
                isOpen = isOpen!!,
                iconUrl = iconUrl!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MainSearchByImageConfig> =
                this.constructorRef ?: MainSearchByImageConfig::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which only tells this constructor
            // apart from the regular one.
            return localConstructor.newInstance(
                isOpen,
                iconUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MainSearchByImageConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isOpen")
        booleanAdapter.toJson(writer, value_.isOpen)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value_.iconUrl)
        writer.endObject()
    }

    /**
     * Volatile makes the cached constructor visible across threads. If two threads race, both
     * simply perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MainSearchByImageConfig>? = null
}
