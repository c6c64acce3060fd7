/*
 * Reads and writes MainNavigation JSON objects with Moshi. fromJson gathers name, hotStyle and
 * hidden in any order and tracks in setterMask which defaulted fields arrived. It builds the
 * object directly when both arrived and through the default-argument constructor otherwise. toJson
 * writes all three keys.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MainNavigationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MainNavigation>() {
    /**
     * Indices 0 to 2 select the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "hotStyle", "hidden")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "hotStyle")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hidden")

    @Volatile
    private var constructorRef: Constructor<MainNavigation>? = null

    override fun fromJson(reader: JsonReader): MainNavigation {
        var name: String? = null
        var hotStyle: Int = 0
        var hidden: Boolean? = null
        // Bit 1 stands for hotStyle and bit 2 for hidden. Reading a key clears its bit, and a set
        // bit makes the default constructor use the declared default.
        var setterMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for name throws here; a missing name throws only when the object is
                // built.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    hotStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotStyle", "hotStyle", reader)
                    setterMask = setterMask and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit null is kept as null, while an absent key defaults to false.
                    hidden = nullableBooleanAdapter.fromJson(reader)
                    setterMask = setterMask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Reading both optional keys gives -1 with bits 1 and 2 cleared, which is 0xfffffff9.
        if (setterMask == 0xfffffff9.toInt()) {
            return MainNavigation(
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    hotStyle = hotStyle,
                    hidden = hidden
            )
        } else {
            // Example: JSON with only name and hotStyle leaves the mask at 0xfffffffd, so hidden
            // becomes false. With only name, the mask stays -1, giving hotStyle 0 and hidden
            // false.
            val constructor = constructorRef ?: MainNavigation::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

            // hotStyle and hidden are passed even when unread, and their set bits tell the
            // constructor to ignore them.
            return constructor.newInstance(
                    name ?: throw Util.missingProperty("name", "name", reader),
                hotStyle, hidden,
                    setterMask, null
                )
        }
    }

    /**
     * A null value throws, but a null hidden is still written through the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: MainNavigation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("hotStyle")
        intAdapter.toJson(writer, value_.hotStyle)
        writer.name("hidden")
        nullableBooleanAdapter.toJson(writer, value_.hidden)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the resulting string.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MainNavigation").append(')')
    }
}
