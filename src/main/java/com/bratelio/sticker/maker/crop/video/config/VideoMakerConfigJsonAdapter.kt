/*
 * Converts VideoMakerConfig to and from a four-field JSON object, skipping unknown names on read.
 * fromJson records each field it receives in a bitmask. When all four fields arrive it calls the
 * primary constructor. Otherwise it passes the mask to Kotlin's default-arguments constructor,
 * which it finds by reflection once and caches, so absent fields take the data class defaults.
 */
package com.bratelio.sticker.maker.crop.video.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Constructor

class VideoMakerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VideoMakerConfig>() {

    /**
     * The position of each name is the index selectName returns, so it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable",
        "includeMaxTime",
        "defaultCropTime",
        "cropTimeout",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enable")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "includeMaxTime")

    /**
     * Set on first partial parse; concurrent first calls only repeat the same reflective lookup.
     */
    @Volatile
    private var constructor: Constructor<VideoMakerConfig>? = null

    override fun fromJson(
        reader: JsonReader,
    ): VideoMakerConfig {
        // Placeholders only: a field never read keeps its mask bit set, so the constructor ignores
        // this value and uses the class default.
        var enable: Boolean? = false
        var includeMaxTime: Long? = 0L
        var defaultCropTime: Long? = 0L
        var cropTimeout: Long? = 0L
        // Starts with all bits set; reading enable clears bit 0, includeMaxTime bit 1,
        // defaultCropTime bit 2, cropTimeout bit 3. A repeated key overwrites the value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    includeMaxTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeMaxTime", "includeMaxTime", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    defaultCropTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultCropTime", "defaultCropTime", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    cropTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropTimeout", "cropTimeout", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with its low four bits cleared is -16, so every field was given; with only enable
        // given, mask is -2 and the other three take defaults.
        if (mask == -16) {
            return VideoMakerConfig(
                enable = enable!!,
                includeMaxTime = includeMaxTime!!,
                defaultCropTime = defaultCropTime!!,
                cropTimeout = cropTimeout!!
            )
        }

        var localConstructor = constructor
        if (localConstructor == null) {
            localConstructor = VideoMakerConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructor = localConstructor
        }
        // The trailing null fills the marker parameter; set mask bits choose which arguments
        // become defaults.
        return localConstructor.newInstance(
            enable,
            includeMaxTime,
            defaultCropTime,
            cropTimeout,
            mask,
            null,
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: VideoMakerConfig?,
    ) {
        // Null is never written as JSON null; wrap the adapter with nullSafe() for that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("includeMaxTime")
        longAdapter.toJson(writer, value.includeMaxTime)
        writer.name("defaultCropTime")
        longAdapter.toJson(writer, value.defaultCropTime)
        writer.name("cropTimeout")
        longAdapter.toJson(writer, value.cropTimeout)
        writer.endObject()
    }

    override fun toString(): String {
        // 38 is the exact length of GeneratedJsonAdapter(VideoMakerConfig).
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("VideoMakerConfig")
            append(')')
        }
    }
}
