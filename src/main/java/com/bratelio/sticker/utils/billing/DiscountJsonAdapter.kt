/*
 * Converts Discount to and from a JSON object with the string fields id and rate. fromJson walks
 * the object's names, matches each against options by index and builds the Discount at the end.
 * toJson always writes both names and passes even a null field to stringAdapter.
 */
package com.bratelio.sticker.utils.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @Description: 生成DiscountJsonAdapter
 */
class DiscountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Discount>() {

    /**
     * The index order here drives the when branches in fromJson: 0 is id and 1 is rate.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rate")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Discount {
        var id: String? = null
        var rate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and a missing key leaves its field
                // null.
                0 -> id = stringAdapter.fromJson(reader)
                1 -> rate = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Discount(id, rate)
    }

    override fun toJson(writer: JsonWriter, value_: Discount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("rate")
        stringAdapter.toJson(writer, value_.rate)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Discount").append(')') }
}
