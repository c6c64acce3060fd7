/*
 * Holds a discount id and rate as nullable strings. It is parcelled as two strings, and CREATOR
 * reads them back in the same order, id then rate; for JSON, Moshi looks up DiscountJsonAdapter by
 * name.
 */
package com.bratelio.sticker.utils.billing

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Discount(val id: String?, val rate: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Discount> {
        override fun createFromParcel(parcel: Parcel): Discount {
            return Discount(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Discount?> {
            return arrayOfNulls(size)
        }
    }
}
