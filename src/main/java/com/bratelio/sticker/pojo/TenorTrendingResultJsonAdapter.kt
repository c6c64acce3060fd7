/*
 * Converts between a JSON object with ten known keys and TenorTrendingResult, using Moshi delegate
 * adapters that are resolved once in the constructor and shared by both directions. fromJson reads
 * each recognized key into a local and clears one mask bit for each key it sees. If all ten keys
 * appeared it calls the primary constructor; otherwise it calls the Kotlin defaults constructor,
 * which is found by reflection on first need and cached in constructorRef. toJson writes the same
 * ten keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorTrendingResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TenorTrendingResult>() {
    /**
     * selectName returns a name's index in this list, which the when in fromJson maps to a
     * property, or -1 for any other name; the key media_formats feeds the property media.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tags", "url",
        "media_formats", "created", "shares", "itemurl", "composite", "hasaudio", "title", "id")

    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
            "tags")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "url")

    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
        moshi.adapter(TenorTrendingMedia::class.java, emptySet(), "media")

    /**
     * The boxed type lets a JSON null be read and written; the Long and Boolean adapters below do
     * the same.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "created")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "shares")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
        emptySet(), "composite")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasaudio")

    /**
     * Stays null until the first object with an absent key is read; it is volatile so that a
     * constructor stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<TenorTrendingResult>? = null

    /**
     * 41 is the exact length of the result: 21 for the prefix, 19 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TenorTrendingResult").append(')')
    }

    /**
     * A key that is present with a JSON null still clears its bit, so its property becomes null
     * rather than its default; a repeated key is read again and the last value wins.
     */
    override fun fromJson(reader: JsonReader): TenorTrendingResult {
        // Each bit still set marks a property that was absent and takes its default value.
        var mask0 = -1
        var tags: List<Any?>? = null
        var url: String? = null
        var media_formats: TenorTrendingMedia? = null
        var created: Double? = null
        var shares: Long? = null
        var itemurl: String? = null
        var composite: Any? = null
        var hasaudio: Boolean? = null
        var title: String? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    tags = this.nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    url = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    media_formats = this.nullableTenorTrendingMediaAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    created = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    shares = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    itemurl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    composite = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    hasaudio = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, which means every key was seen. If only id is
        // absent, bit 0x200 stays set, mask0 is -512 and the reflective path runs.
        if (mask0 == -1024) {
            return TenorTrendingResult(
                tags = tags,
                url = url,
                media = media_formats,
                created = created,
                shares = shares,
                itemurl = itemurl,
                composite = composite,
                hasaudio = hasaudio,
                title = title,
                id = id,
            )
        }
        // Some properties were absent: use the synthetic defaults constructor.
        val localConstructor: Constructor<TenorTrendingResult> = this.constructorRef
            ?: TenorTrendingResult::class.java.getDeclaredConstructor(List::class.java,
                String::class.java, TenorTrendingMedia::class.java, Double::class.javaObjectType,
                Long::class.javaObjectType, String::class.java, Any::class.java,
                Boolean::class.javaObjectType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The Int argument is the defaults mask: each set bit makes the constructor use that
        // parameter's default instead of the passed null, and the trailing null fills the
        // DefaultConstructorMarker slot.
        return localConstructor.newInstance(tags, url, media_formats, created, shares, itemurl,
            composite, hasaudio, title, id, mask0, null)
    }

    /**
     * A null value throws, so callers that need null must use nullSafe. All ten names are written
     * even for null properties, and whether a null pair survives depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: TenorTrendingResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        this.nullableListOfNullableAnyAdapter.toJson(writer, value.tags)
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value.url)
        // This is the same key that fromJson reads, so written output parses back into media.
        writer.name("media_formats")
        this.nullableTenorTrendingMediaAdapter.toJson(writer, value.media)
        writer.name("created")
        this.nullableDoubleAdapter.toJson(writer, value.created)
        writer.name("shares")
        this.nullableLongAdapter.toJson(writer, value.shares)
        writer.name("itemurl")
        this.nullableStringAdapter.toJson(writer, value.itemurl)
        writer.name("composite")
        this.nullableAnyAdapter.toJson(writer, value.composite)
        writer.name("hasaudio")
        this.nullableBooleanAdapter.toJson(writer, value.hasaudio)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
