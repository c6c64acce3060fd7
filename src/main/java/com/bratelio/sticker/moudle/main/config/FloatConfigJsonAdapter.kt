/*
 * Reads and writes FloatConfig as a JSON object with Moshi, handing each field to an int,
 * string-list or nullable string adapter. fromJson accepts the fields in any order and records in
 * setterMask which of the defaulted fields it read. If all of them arrived, it calls the plain
 * constructor; otherwise it calls the reflective default-argument constructor so Kotlin fills in
 * the rest. toJson always writes all six keys.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FloatConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FloatConfig>() {
    /**
     * The index of each name here selects the matching when branch in fromJson, from 0 for width
     * to 5 for action.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("width", "height", "marginEnd", "marginBottom", "images", "action")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "width")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                emptySet(), "images")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "action")

    @Volatile
    private var constructorRef: Constructor<FloatConfig>? = null

    override fun fromJson(reader: JsonReader): FloatConfig {
        var width: Int? = null
        var height: Int? = null
        var marginE: Int = 0
        var marginB: Int = 0
        var images: List<String>? = null
        var action: String? = null
        // Every bit starts set. Bits 2 to 5 match the constructor positions of marginEnd,
        // marginBottom, images and action, and reading a key clears its bit. A bit that is still
        // set tells the default constructor to use the declared default.
        var setterMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for width or height throws here, while a key that never appears
                // throws only when the object is built.
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                2 -> {
                    marginE = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginEnd", "marginEnd", reader)
                    setterMask = setterMask and 0xfffffffb.toInt()
                }
                3 -> {
                    marginB = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBottom", "marginBottom", reader)
                    setterMask = setterMask and 0xfffffff7.toInt()
                }
                4 -> {
                    images = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                    setterMask = setterMask and 0xffffffef.toInt()
                }
                5 -> {
                    // An explicit JSON null leaves action null instead of "Maker", because the bit
                    // is still cleared.
                    action = stringAdapter.fromJson(reader)
                    setterMask = setterMask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when all four optional keys were read: -1 with bits 2 to 5 cleared is
        // 0xffffffc3.
        if (setterMask == 0xffffffc3.toInt()) {
            return FloatConfig(
                    width = width ?: throw Util.missingProperty("width", "width", reader),
                    height = height ?: throw Util.missingProperty("height", "height", reader),
                    marginEnd = marginE,
                    marginBottom = marginB,
                    images = images as List<String>,
                    action = action
            )
        } else {
            // The synthetic constructor takes the six values, the mask and a marker. For example,
            // if only marginEnd was read, the mask is 0xfffffffb, so marginBottom, images and
            // action get 0, an empty list and "Maker".
            val constructor = constructorRef ?: FloatConfig::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

            // Unread optional fields are passed as placeholders, and their set mask bits make the
            // constructor ignore them.
            return constructor.newInstance(
                    width ?: throw Util.missingProperty("width", "width", reader),
                    height ?: throw Util.missingProperty("height", "height", reader),
                marginE, marginB, images, action,
                    setterMask, null
                )
        }
    }

    /**
     * A null action is still passed to stringAdapter under its key; no key is ever left out.
     */
    override fun toJson(writer: JsonWriter, value_: FloatConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("marginEnd")
        intAdapter.toJson(writer, value_.marginEnd)
        writer.name("marginBottom")
        intAdapter.toJson(writer, value_.marginBottom)
        writer.name("images")
        listOfStringAdapter.toJson(writer, value_.images)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length of the resulting string.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FloatConfig").append(')')
    }
}
