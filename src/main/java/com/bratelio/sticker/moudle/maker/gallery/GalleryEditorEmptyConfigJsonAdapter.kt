/*
 * Converts GalleryEditorEmptyConfig to and from JSON objects with Moshi. fromJson matches each key
 * by its index in options and records which keys appeared in a bit mask. When all five keys
 * appeared, it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor, which fills each absent field with its declared default. toJson writes the five
 * names in a fixed order and hands each value, null or not, to its adapter. The reflected
 * constructor is looked up once and then cached in a volatile field shared by later calls.
 */
package com.bratelio.sticker.moudle.maker.gallery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class GalleryEditorEmptyConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GalleryEditorEmptyConfig>() {
    /**
     * The order of these names sets the indexes 0 to 4 that fromJson's when branches expect, so
     * reordering them would assign values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("image", "imageRatio", "title", "subtitle", "action")

    /**
     * One String adapter serves image, title, subtitle and action.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "image")
    private val floatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "imageRatio")

    override fun toString(): String = "GeneratedJsonAdapter(${"GalleryEditorEmptyConfig"})"

    /**
     * Volatile lets every thread see a constructor that another thread cached. If two threads
     * race, both look it up and one result wins, which is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<GalleryEditorEmptyConfig>? = null

    override fun fromJson(reader: JsonReader): GalleryEditorEmptyConfig {
        var image: String? = null
        var imageRatio: Float? = null
        var title: String? = null
        var subtitle: String? = null
        var action: String? = null
        // Starts with all bits set. Each key found clears its own bit: image 1, imageRatio 2,
        // title 4, subtitle 8, action 16. Any bit still set tells the default constructor to use
        // that parameter's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    image = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // An explicit JSON null still clears bit 2, so imageRatio stays null instead
                    // of taking the 0f default.
                    imageRatio = floatAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    subtitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    action = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too, or the next selectName would read it as a
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 means the low five bits are all cleared, so every key was present. For
        // example, JSON with only title gives -1 and 4.inv() = 0xFFFFFFFB, which takes the else
        // branch, so imageRatio becomes 0f.
        return if (mask0 == 0xFFFFFFE0.toInt()) {
            GalleryEditorEmptyConfig(
                image = image,
                imageRatio = imageRatio,
                title = title,
                subtitle = subtitle,
                action = action,
            )
        } else {
            // The parameters are the five field types, then the Int mask, then the marker type
            // from Util. This matches Kotlin's default-argument constructor.
            val localConstructor: Constructor<GalleryEditorEmptyConfig> =
                this.constructorRef ?: GalleryEditorEmptyConfig::class.java.getDeclaredConstructor(
                    String::class.java,
                    Float::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                image,
                imageRatio,
                title,
                subtitle,
                action,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: GalleryEditorEmptyConfig?,
    ) {
        // Only non-null values are accepted. Callers that need null must wrap the adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("imageRatio")
        floatAdapter.toJson(writer, value.imageRatio)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value.subtitle)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.endObject()
    }
}
