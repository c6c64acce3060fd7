package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Moshi adapter for OnlineBookmarkAuthorInfo; absent keys keep the class defaults. */
class OnlineBookmarkAuthorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OnlineBookmarkAuthorInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "avatar", "artist")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)

    override fun fromJson(reader: JsonReader): OnlineBookmarkAuthorInfo {
        var info = OnlineBookmarkAuthorInfo()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> info = info.copy(name = stringAdapter.fromJson(reader))
                1 -> info = info.copy(id = stringAdapter.fromJson(reader))
                2 -> info = info.copy(avatar = stringAdapter.fromJson(reader))
                3 -> info = info.copy(artist = intAdapter.fromJson(reader) ?: 0)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return info
    }

    override fun toJson(writer: JsonWriter, value: OnlineBookmarkAuthorInfo?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("artist")
        intAdapter.toJson(writer, value.artist)
        writer.endObject()
    }
}
