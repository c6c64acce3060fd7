/*
 * Moshi adapter that reads and writes KitCenterTenorSearch as a JSON object with the fields
 * keyword and disableAd. While reading, it fills local values and uses a bit mask to record which
 * fields appeared. It then builds the object either directly or through a cached constructor that
 * fills in defaults. Writing always emits both fields in a fixed order.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.internal.Util as JsonUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor
import java.util.Objects

class KitCenterTenorSearchJsonAdapter(moshi: Moshi) :
    JsonAdapter<KitCenterTenorSearch>() {

    private val options: JsonReader.Options = JsonReader.Options.of("keyword", "disableAd")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "keyword"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "disableAd"
    )

    @Volatile
    private var constructorRef: Constructor<KitCenterTenorSearch>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"KitCenterTenorSearch"})"

    override fun fromJson(reader: JsonReader): KitCenterTenorSearch {
        var keyword: String? = null
        var disableAd: Boolean? = false
        // Every bit starts set. Bit 0 is cleared once keyword is read and bit 1 once disableAd is
        // read, so any bits still set mark parameters that take their declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, or -1 for any other name; that
            // name and its value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for either field throws instead of falling back to a
                    // default.
                    keyword = stringAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("keyword", "keyword", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    disableAd = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("disableAd", "disableAd", reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared (-1 and -2 gives -2, then and -3 gives -4), so every
        // field came from the JSON.
        if (mask0 == -4) {
            return KitCenterTenorSearch(keyword as String,disableAd!!)
        } else {
            // When a field is missing, for example only keyword giving a mask of -2, the
            // constructor taking the mask and a marker is looked up once and kept in
            // constructorRef for later calls.
            val localConstructor: Constructor<KitCenterTenorSearch> =
                this.constructorRef ?: KitCenterTenorSearch::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            return localConstructor.newInstance(keyword,disableAd,mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: KitCenterTenorSearch?) {
        // A null value throws instead of writing JSON null.
        val src = Objects.requireNonNull<KitCenterTenorSearch>(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("keyword")
        stringAdapter.toJson(writer, src.keyword)
        writer.name("disableAd")
        booleanAdapter.toJson(writer, src.disableAd)
        writer.endObject()
    }
}
