package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Converts FlashNotiRequestConfig to and from a JSON object with num and style. Both fields are
 * required, so fromJson calls the constructor directly rather than using a mask and default
 * constructor. Unknown names are skipped. A JSON null or a missing key for either field throws.
 * toJson writes both values in a fixed order.
 */
class FlashNotiRequestConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FlashNotiRequestConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "num",
        "style",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "num")

    override fun fromJson(
        reader: JsonReader,
    ): FlashNotiRequestConfig {
        // Null here means not yet seen; after the loop it marks a missing key.
        var num: Int? = null
        var style: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> num = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num", reader)
                1 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws via missingProperty; a JSON null has already thrown inside the
        // loop.
        return FlashNotiRequestConfig(
            num = num ?: throw Util.missingProperty("num", "num", reader),
            style = style ?: throw Util.missingProperty("style", "style", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: FlashNotiRequestConfig?,
    ) {
        // Writing null requires wrapping this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("num")
        intAdapter.toJson(writer, value.num)
        writer.name("style")
        intAdapter.toJson(writer, value.style)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact length of GeneratedJsonAdapter(FlashNotiRequestConfig).
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("FlashNotiRequestConfig")
            append(')')
        }
    }
}
