/*
 * Converts a MainHover to and from JSON with a required "name" and an optional boolean "fixed".
 * fromJson records in a bit mask whether "fixed" was read. When it was read, the normal
 * constructor is called. Otherwise a reflectively found defaults constructor is called, so Kotlin
 * fills in the defaults. toJson writes only name and fixed, so extra is lost on a round trip.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class MainHoverJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainHover>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "fixed")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "fixed")

    /**
     * Cached after the first lookup. Volatile makes the stored value visible to other threads; two
     * threads racing only look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<MainHover>? = null

    override fun fromJson(reader: JsonReader): MainHover {
        var name: String? = null
        var fixed: Boolean = false
        // Each cleared bit marks a parameter that was read, so its default is not used
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    fixed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fixed", "fixed", reader)
                    // Clears bit 1 for the second parameter: -1 becomes -3.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only -3 means "fixed" was given. For example, {"name":"AD","fixed":true} takes this
        // branch, while {"name":"AD"} keeps -1 and goes to the else branch.
        if (mask == -3) {
            return MainHover(name = name ?: throw Util.missingProperty("name", "name", reader), fixed = fixed)
        }
        else {
            // The parameter list matches Kotlin's defaults constructor: the three properties, then
            // the int mask, then a marker argument.
            val localConstructor: Constructor<MainHover> = this.constructorRef ?: MainHover::class.java.getDeclaredConstructor(String::class.java, Boolean::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            
                this.constructorRef = it ; it }
            // The set bits in the mask tell Kotlin to use the defaults for fixed and extra,
            // ignoring the false and null passed here.
            return localConstructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader), fixed, null, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MainHover?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("fixed")
        this.booleanAdapter.toJson(writer, value.fixed)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(31)
        sb.append("GeneratedJsonAdapter(").append("MainHover").append(')')
        return sb.toString()
    }
}
