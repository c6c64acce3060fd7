/*
 * Converts WallpaperEntity to and from a JSON object using Moshi's streaming reader and writer.
 * The constructor takes one delegate adapter per value type from the supplied Moshi. Both fromJson
 * and toJson pass each field through the matching delegate, and the nested tags go through
 * whatever adapter Moshi returns for a list of WallpaperTagsEntity. Reading collects each property
 * into a local variable and builds the entity once the object closes. Writing emits every field by
 * name in a fixed order.
 */
package com.bratelio.sticker.wallpaper.list.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WallpaperEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WallpaperEntity>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must follow this order exactly. Inserting a key in the middle shifts the index of every
     * later key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "aiTags", "valid", "state",
            "authorId", "authorName", "original", "original_w", "original_h", "thumbnail", "thumbnail_w",
            "thumbnail_h", "original_size", "thumbnail_size", "shortId", "shareLink", "dCount", "tags")

    /**
     * One instance serves every String field; the name passed here is that of the first such field
     * only.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "aiTags")

    /**
     * javaObjectType requests the boxed java.lang.Boolean rather than the primitive; the Int and
     * Long delegates below do the same.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "valid")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "state")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "original_size")

    private val listOfTagsAdapter: JsonAdapter<List<WallpaperTagsEntity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            WallpaperTagsEntity::class.java), emptySet(), "tags")

    /**
     * Every property starts as null, so a key absent from the JSON leaves that property null, and
     * a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): WallpaperEntity {
        var id: String? = null
        var aiTags: List<String>? = null
        var valid: Boolean? = null
        var state: Int? = null
        var authorId: String? = null
        var authorName: String? = null
        var original: String? = null
        var originalWidth: Int? = null
        var originalHeight: Int? = null
        var thumbnail: String? = null
        var thumbnailWidth: Int? = null
        var thumbnailHeight: Int? = null
        var originalSize: Long? = null
        var thumbnailSize: Long? = null
        var shortId: String? = null
        var shareLink: String? = null
        var dCount: Long? = null
        var tags: List<WallpaperTagsEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options, consumes it and returns its index;
            // when there is no match it returns -1 without consuming the name.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> aiTags = listOfStringAdapter.fromJson(reader)
                2 -> valid = booleanAdapter.fromJson(reader)
                3 -> state = intAdapter.fromJson(reader)
                4 -> authorId = stringAdapter.fromJson(reader)
                5 -> authorName = stringAdapter.fromJson(reader)
                6 -> original = stringAdapter.fromJson(reader)
                7 -> originalWidth = intAdapter.fromJson(reader)
                8 -> originalHeight = intAdapter.fromJson(reader)
                9 -> thumbnail = stringAdapter.fromJson(reader)
                10 -> thumbnailWidth = intAdapter.fromJson(reader)
                11 -> thumbnailHeight = intAdapter.fromJson(reader)
                12 -> originalSize = longAdapter.fromJson(reader)
                13 -> thumbnailSize = longAdapter.fromJson(reader)
                14 -> shortId = stringAdapter.fromJson(reader)
                15 -> shareLink = stringAdapter.fromJson(reader)
                16 -> dCount = longAdapter.fromJson(reader)
                17 -> tags = listOfTagsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped: the name is skipped, then its whole value,
                    // including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WallpaperEntity(
            id = id,
            aiTags = aiTags,
            valid = valid,
            state = state,
            authorId = authorId,
            authorName = authorName,
            original = original,
            original_w = originalWidth,
            original_h = originalHeight,
            thumbnail = thumbnail,
            thumbnail_w = thumbnailWidth,
            thumbnail_h = thumbnailHeight,
            original_size = originalSize,
            thumbnail_size = thumbnailSize,
            shortId = shortId,
            shareLink = shareLink,
            dCount = dCount,
            tags = tags
        )
    }

    /**
     * A null entity is rejected outright. Null fields inside a non-null entity are still passed to
     * the delegates, and the writer's serializeNulls setting decides whether they appear as JSON
     * null or are left out.
     */
    override fun toJson(writer: JsonWriter, value: WallpaperEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("aiTags")
        listOfStringAdapter.toJson(writer, value.aiTags)
        writer.name("valid")
        booleanAdapter.toJson(writer, value.valid)
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("authorId")
        stringAdapter.toJson(writer, value.authorId)
        writer.name("authorName")
        stringAdapter.toJson(writer, value.authorName)
        writer.name("original")
        stringAdapter.toJson(writer, value.original)
        writer.name("original_w")
        intAdapter.toJson(writer, value.original_w)
        writer.name("original_h")
        intAdapter.toJson(writer, value.original_h)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.name("thumbnail_w")
        intAdapter.toJson(writer, value.thumbnail_w)
        writer.name("thumbnail_h")
        intAdapter.toJson(writer, value.thumbnail_h)
        writer.name("original_size")
        longAdapter.toJson(writer, value.original_size)
        writer.name("thumbnail_size")
        longAdapter.toJson(writer, value.thumbnail_size)
        writer.name("shortId")
        stringAdapter.toJson(writer, value.shortId)
        writer.name("shareLink")
        stringAdapter.toJson(writer, value.shareLink)
        writer.name("dCount")
        longAdapter.toJson(writer, value.dCount)
        writer.name("tags")
        listOfTagsAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 37 is the exact length of the result: 21 characters for the prefix, 15 for
        // the class name and 1 for the closing parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("WallpaperEntity").append(')') }
    }
}
