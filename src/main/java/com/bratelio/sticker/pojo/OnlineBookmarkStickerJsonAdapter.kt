/*
 * Reads and writes OnlineBookmarkSticker as a JSON object with keys id, original and thumb. It
 * uses a bit mask to record which defaulted keys were seen and calls a reflective defaults
 * constructor when one is missing. id, which has no default, is checked separately.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class OnlineBookmarkStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmarkSticker>() {
    /**
     * Key order fixes the selectName index used by the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "original", "thumb")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "original")

    /**
     * Filled on the first object missing original or thumb; later partial objects reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<OnlineBookmarkSticker>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OnlineBookmarkSticker").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineBookmarkSticker {
        var id: String? = null
        var original: String? = null
        var thumb: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id clears no mask bit because it has no default; an explicit null throws
                // unexpectedNull, and a missing key is caught after endObject by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    original = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    thumb = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 clears only bits 1 and 2, so both original and thumb were seen;
        // {"id":"a","thumb":"t"} leaves 0xfffffffb, original's bit stays set and the constructor
        // gives it its default null.
        return if (mask0 == 0xfffffff9.toInt()) {
            OnlineBookmarkSticker(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                original = original,
                thumb = thumb
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                    constructorRef ?: OnlineBookmarkSticker::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    original,
                    thumb,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: OnlineBookmarkSticker?) {
        // Null is rejected; use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("original")
        nullableStringAdapter.toJson(writer, value.original)
        writer.name("thumb")
        nullableStringAdapter.toJson(writer, value.thumb)
        writer.endObject()
    }
}
