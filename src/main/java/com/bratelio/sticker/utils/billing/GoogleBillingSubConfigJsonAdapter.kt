/*
 * Converts GoogleBillingSubConfig to and from a JSON object keyed by its property names. The
 * scalar and list fields use adapters from the supplied Moshi. The discount and display fields go
 * to whatever adapters that Moshi returns for Discount and Display. fromJson fills locals while
 * scanning and constructs the object once at the end, and toJson writes all five keys in a fixed
 * order.
 */
package com.bratelio.sticker.utils.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * @Description:    生成GoogleBillingSubConfigJsonAdapter
 */
class GoogleBillingSubConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GoogleBillingSubConfig>() {

    /**
     * Name positions 0 to 4 match the when branches in fromJson one for one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "pid", "original_prices",
        "discount", "display")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "enable")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "pid")

    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi picks a collection adapter
     * with String elements; a plain class token would lose the element type.
     */
    private val listAdapter: JsonAdapter<MutableList<String>?> =
        moshi.adapter<MutableList<String>?>(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "original_prices")

    /**
     * Adapters are fetched once at construction, so building this adapter also requests the
     * Discount and Display adapters from moshi.
     */
    private val discountAdapter: JsonAdapter<Discount?> = moshi.adapter<Discount?>(Discount::class.java,
        emptySet(), "discount")

    private val displayAdapter: JsonAdapter<Display?> = moshi.adapter<Display?>(Display::class.java,
        emptySet(), "display")


    override fun fromJson(reader: JsonReader): GoogleBillingSubConfig {
        var enable: Boolean? = null
        var pid: String? = null
        var originalPrices: MutableList<String>? = null
        var discount: Discount? = null
        var display: Display? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"enable":true,"pid":"a","discount":{"id":"x"},"note":1} yields
            // enable=true, pid="a" and a Discount with rate null. It skips note and leaves
            // original_prices and display null.
            when (reader.selectName(options)) {
                0 -> enable = booleanAdapter.fromJson(reader)
                1 -> pid = stringAdapter.fromJson(reader)
                2 -> originalPrices = listAdapter.fromJson(reader)
                3 -> discount = discountAdapter.fromJson(reader)
                4 -> display = displayAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GoogleBillingSubConfig(
            enable = enable,
            pid = pid,
            original_prices = originalPrices,
            discount = discount,
            display = display
        )
    }

    override fun toJson(writer: JsonWriter, value_: GoogleBillingSubConfig?) {
        if (value_ == null) {
            // Only a null top-level value throws here; null fields inside a non-null config are
            // passed to their adapters after their names are written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("pid")
        stringAdapter.toJson(writer, value_.pid)
        writer.name("original_prices")
        listAdapter.toJson(writer, value_.original_prices)
        writer.name("discount")
        discountAdapter.toJson(writer, value_.discount)
        writer.name("display")
        displayAdapter.toJson(writer, value_.display)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("GoogleBillingSubConfig").append(')') }
}
