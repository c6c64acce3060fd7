package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Converts FlashAdConfig to and from JSON, ignoring unknown names. fromJson clears one mask bit
 * per field read. If all three fields are present it builds the object directly. If any is
 * missing, the reflective default-arguments constructor, cached after first use, fills the gaps
 * with the class defaults. toJson always writes every flag.
 */
class FlashAdConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FlashAdConfig>() {

    /**
     * Positions here are the indexes selectName returns and must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enableSendLoadFailed",
        "enableSendFlashExit",
        "enableFastToMain",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enableSendLoadFailed")

    /**
     * Found lazily in fromJson; a race only repeats the same lookup.
     */
    @Volatile
    private var constructor: Constructor<FlashAdConfig>? = null

    override fun fromJson(
        reader: JsonReader,
    ): FlashAdConfig {
        var enableSendLoadFailed: Boolean? = false
        var enableSendFlashExit: Boolean? = false
        // Starts false, yet a missing enableFastToMain still ends up true, because its mask bit
        // stays set and the constructor applies the class default.
        var enableFastToMain: Boolean? = false
        // All bits set; bits 0, 1 and 2 are cleared as enableSendLoadFailed, enableSendFlashExit
        // and enableFastToMain are read, and a repeated key clears the same bit again.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of using the default.
                    enableSendLoadFailed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableSendLoadFailed", "enableSendLoadFailed", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    enableSendFlashExit = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableSendFlashExit", "enableSendFlashExit", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    enableFastToMain = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableFastToMain", "enableFastToMain", reader)
                    mask = mask and 4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 2 cleared is -8; if only enableSendLoadFailed is present, mask is -2
        // and the other two take defaults.
        if (mask == -8) {
            return FlashAdConfig(
                enableSendLoadFailed = enableSendLoadFailed!!,
                enableSendFlashExit = enableSendFlashExit!!,
                enableFastToMain = enableFastToMain!!,
            )
        }

        var localConstructor = constructor
        if (localConstructor == null) {
            localConstructor = FlashAdConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructor = localConstructor
        }
        // The trailing null fills the marker parameter, and set mask bits select the defaulted
        // arguments.
        return localConstructor.newInstance(
            enableSendLoadFailed,
            enableSendFlashExit,
            enableFastToMain,
            mask,
            null,
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: FlashAdConfig?,
    ) {
        // Writing null requires wrapping this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enableSendLoadFailed")
        booleanAdapter.toJson(writer, value.enableSendLoadFailed)
        writer.name("enableSendFlashExit")
        booleanAdapter.toJson(writer, value.enableSendFlashExit)
        writer.name("enableFastToMain")
        booleanAdapter.toJson(writer, value.enableFastToMain)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 is the exact length of GeneratedJsonAdapter(FlashAdConfig).
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("FlashAdConfig")
            append(')')
        }
    }
}
