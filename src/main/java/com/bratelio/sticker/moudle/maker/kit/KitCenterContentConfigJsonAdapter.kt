/*
 * Reads and writes KitCenterContentConfig with Moshi through child adapters built once in the
 * constructor. fromJson records each of the four keys it sees by clearing a bit in mask0. If all
 * four were present it calls the primary constructor; otherwise it calls a cached reflective
 * constructor that lets Kotlin supply the defaults for the rest. toJson writes all four keys in a
 * fixed order, nulls included.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as AdapterUtils

class KitCenterContentConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KitCenterContentConfig>() {
    /**
     * The key order here sets the indices 0 to 3 matched in fromJson, so reordering it means
     * changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tabs", "headers",
            "headersV2", "tenorSearch")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tabs")

    private val listOfContentAdapter: JsonAdapter<List<KitCenterContent>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            KitCenterContent::class.java), emptySet(), "headersV2")

    private val tenorSearchAdapter: JsonAdapter<KitCenterTenorSearch?> =
            moshi.adapter(KitCenterTenorSearch::class.java, emptySet(),
            "tenorSearch")

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<KitCenterContentConfig>? = null

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("KitCenterContentConfig").append(')') }

    override fun fromJson(reader: JsonReader): KitCenterContentConfig {
        var tabs: List<String>? = null
        var headers: List<String>? = null
        var headersV2: List<KitCenterContent>? = null
        var tenorSearch: KitCenterTenorSearch? = null
        // All bits start set. Bits 0 to 3 stand for tabs, headers, headersV2 and tenorSearch, and
        // a cleared bit means that key was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for tabs or headers throws rather than falling back to the
                    // default; only a missing key gets the default.
                    tabs = listOfStringAdapter.fromJson(reader) ?: throw AdapterUtils.unexpectedNull("tabs",
                            "tabs", reader)
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    headers = listOfStringAdapter.fromJson(reader) ?: throw AdapterUtils.unexpectedNull("headers",
                            "headers",
                            reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    headersV2 = listOfContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    tenorSearch = tenorSearchAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, so every key was present and no default is
        // needed.
        if (mask0 == -16) {
            return KitCenterContentConfig(
                tabs as List<String>,
                headers as List<String>,
                headersV2,
                tenorSearch
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: java.lang.reflect.Constructor<KitCenterContentConfig> =
                    constructorRef ?:
            KitCenterContentConfig::class.java
                    .getDeclaredConstructor(List::class.java, List::class.java,
                    List::class.java,
                    KitCenterTenorSearch::class.java, Int::class.javaPrimitiveType,
                    AdapterUtils.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // In the Kotlin default-argument constructor a set bit means "use the default". For
            // example, with only tabs read mask0 is -2, so headers, headersV2 and tenorSearch take
            // their defaults and the nulls passed for them are ignored.
            return localConstructor.newInstance(
                tabs,
                headers,
                headersV2,
                tenorSearch,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: KitCenterContentConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tabs")
        listOfStringAdapter.toJson(writer, value_.tabs)
        writer.name("headers")
        listOfStringAdapter.toJson(writer, value_.headers)
        writer.name("headersV2")
        listOfContentAdapter.toJson(writer, value_.headersV2)
        writer.name("tenorSearch")
        tenorSearchAdapter.toJson(writer, value_.tenorSearch)
        writer.endObject()
    }
}
