/*
 * Reads and writes KitCenterContent with Moshi, using the same mask scheme as the config adapter:
 * reading a key clears its bit in mask0, and the primary constructor is used only when both URL
 * keys were seen. name has no default, so a missing or null name always throws.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as AdapterUtils

class KitCenterContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KitCenterContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "imageUrl",
            "imageShadowUrl")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Serves both imageUrl and imageShadowUrl, since both are nullable strings.
     */
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<KitCenterContent>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("KitCenterContent").append(')') }

    override fun fromJson(reader: JsonReader): KitCenterContent {
        var name: String? = null
        var imageUrl: String? = null
        var imageShadowUrl: String? = null
        // Bit 1 stands for imageUrl and bit 2 for imageShadowUrl. name never clears a bit because
        // it has no default to skip.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws at once, while an absent name is caught only after the
                // loop by missingProperty.
                0 -> name = nameAdapter.fromJson(reader) ?: throw AdapterUtils.unexpectedNull("name",
                            "name", reader)
                1 -> {
                    imageUrl = imageUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    imageShadowUrl = imageUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, meaning both URLs were read, possibly as JSON null.
        if (mask0 == -7) {
            return KitCenterContent(
                name = name ?: throw AdapterUtils.missingProperty("name", "name", reader),
                imageUrl = imageUrl,
                imageShadowUrl = imageShadowUrl
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: java.lang.reflect.Constructor<KitCenterContent> =
                    constructorRef ?:
            KitCenterContent::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    AdapterUtils.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // For example, with only name given mask0 stays -1, so both URLs take their null
            // defaults through the reflective constructor, which is cached in constructorRef after
            // the first lookup.
            return localConstructor.newInstance(
                name ?: throw AdapterUtils.missingProperty("name", "name", reader),
                imageUrl,
                imageShadowUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: KitCenterContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("imageUrl")
        imageUrlAdapter.toJson(writer, value_.imageUrl)
        writer.name("imageShadowUrl")
        imageUrlAdapter.toJson(writer, value_.imageShadowUrl)
        writer.endObject()
    }
}
