/*
 * Converts OnlineBookmark objects to and from JSON objects with twelve fixed keys through Moshi.
 * fromJson matches each key against the options table and decodes its value with one of the
 * per-type delegate adapters built in the constructor. It also clears that key's bit in a mask,
 * and toJson writes the same keys in the same order. If every key was read, the object is built
 * through its normal constructor. Otherwise the mask goes to a reflective defaults constructor,
 * cached in constructorRef, so OnlineBookmark's own defaults fill the missing properties.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class OnlineBookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmark>() {
    /**
     * Key order fixes the index selectName returns, and index n is tied to a branch in fromJson
     * and to mask bit 1 shl n, so reordering, adding or removing a key means updating all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "state",
            "stickerCount", "subscribeCount", "authorInfo", "allowSearch", "createTime",
            "updateTime", "previews", "shortId", "subscribeStatus")

    /**
     * Shared by the two non-null string keys, id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Boxed Long type so a JSON null decodes to null; shared by state, allowSearch, createTime and
     * updateTime.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "state")

    /**
     * Primitive long, used for stickerCount and subscribeCount, whose branches turn a null result
     * into an error.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "stickerCount")

    private val nullableOnlineBookmarkAuthorInfoAdapter: JsonAdapter<OnlineBookmarkAuthorInfo?> =
            moshi.adapter(OnlineBookmarkAuthorInfo::class.java, emptySet(), "authorInfo")

    /**
     * Built from the parameterized List<OnlineBookmarkSticker> type, so each element is decoded by
     * the adapter Moshi supplies for OnlineBookmarkSticker.
     */
    private val listOfOnlineBookmarkStickerAdapter: JsonAdapter<List<OnlineBookmarkSticker>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            OnlineBookmarkSticker::class.java), emptySet(), "previews")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shortId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "subscribeStatus")

    /**
     * Filled on the first object that lacks some key; volatile so other threads see the stored
     * constructor, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<OnlineBookmark>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OnlineBookmark").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineBookmark {
        var id: String? = null
        var name: String? = null
        var state: Long? = null
        // The counts and subscribeStatus start at placeholder zeros because reflective newInstance
        // cannot unbox null into a primitive parameter; when the key is absent its mask bit stays
        // set and OnlineBookmark's default replaces the zero.
        var stickerCount: Long? = 0L
        var subscribeCount: Long? = 0L
        var authorInfo: OnlineBookmarkAuthorInfo? = null
        var allowSearch: Long? = null
        var createTime: Long? = null
        var updateTime: Long? = null
        var previews: List<OnlineBookmarkSticker>? = null
        var shortId: String? = null
        var subscribeStatus: Int? = 0
        // All bits start set; a bit from 0 to 11 that is still set after the loop marks a key that
        // was never seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key (-1) has both its name and its value skipped so the reader stays on
            // the next key; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for this non-null property throws a JsonDataException
                    // naming the field instead of storing null.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // A present null still clears the bit, so {"state":null} yields null even if
                    // OnlineBookmark declares another default for state, while an absent key gets
                    // that default.
                    state = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    stickerCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerCount",
                            "stickerCount", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    subscribeCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscribeCount",
                            "subscribeCount", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    authorInfo = nullableOnlineBookmarkAuthorInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    allowSearch = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    createTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    updateTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    previews = listOfOnlineBookmarkStickerAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("previews", "previews", reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    shortId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    subscribeStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscribeStatus",
                            "subscribeStatus", reader)
                    mask0 = mask0 and (2048.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffff000 is -1 with bits 0 to 11 cleared, meaning all twelve keys were seen; JSON with
        // only id and name leaves 0xfffffffc and takes the else branch.
        if (mask0 == 0xfffff000.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return OnlineBookmark(
                id = id as String,
                name = name as String,
                state = state,
                stickerCount = stickerCount as Long,
                subscribeCount = subscribeCount as Long,
                authorInfo = authorInfo,
                allowSearch = allowSearch,
                createTime = createTime,
                updateTime = updateTime,
                previews = previews as List<OnlineBookmarkSticker>,
                shortId = shortId,
                subscribeStatus = subscribeStatus as Int
            )
        } else {
            // The parameter types must match OnlineBookmark's property types exactly (boxed Long
            // where nullable, primitive long and int elsewhere), followed by the int mask and the
            // marker, or getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    OnlineBookmark::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Long::class.javaObjectType, Long::class.java, Long::class.java,
                    OnlineBookmarkAuthorInfo::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                    Long::class.javaObjectType, List::class.java, String::class.java, Int::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // Parameters whose mask bit is still set take OnlineBookmark's default, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                name,
                state,
                stickerCount,
                subscribeCount,
                authorInfo,
                allowSearch,
                createTime,
                updateTime,
                previews,
                shortId,
                subscribeStatus,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: OnlineBookmark?) {
        // Null is rejected here; callers that must write null use the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order even when its value is null; whether such null
        // entries appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("state")
        nullableLongAdapter.toJson(writer, value.state)
        writer.name("stickerCount")
        longAdapter.toJson(writer, value.stickerCount)
        writer.name("subscribeCount")
        longAdapter.toJson(writer, value.subscribeCount)
        writer.name("authorInfo")
        nullableOnlineBookmarkAuthorInfoAdapter.toJson(writer, value.authorInfo)
        writer.name("allowSearch")
        nullableLongAdapter.toJson(writer, value.allowSearch)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value.createTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value.updateTime)
        writer.name("previews")
        listOfOnlineBookmarkStickerAdapter.toJson(writer, value.previews)
        writer.name("shortId")
        nullableStringAdapter.toJson(writer, value.shortId)
        writer.name("subscribeStatus")
        intAdapter.toJson(writer, value.subscribeStatus)
        writer.endObject()
    }
}
