/*
 * Holds a subscription config: an enable switch, a pid string, a list of original price strings,
 * and nested Discount and Display objects, all nullable. writeToParcel and CREATOR must walk the
 * same sequence. Each nested object follows a presence int, is written inline by its own
 * writeToParcel and is read back through its own CREATOR.
 */
package com.bratelio.sticker.utils.billing

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleBillingSubConfig(
     val enable: Boolean?,
     val pid: String?,
     val original_prices: MutableList<String>?,
     val discount: Discount?,
     val display: Display?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enable) 1 else 0)
        }
        parcel.writeString(pid)
        // writeStringList records a null list, so createStringArrayList returns null for it, while
        // an empty list comes back empty.
        parcel.writeStringList(original_prices)
        // Discount's strings follow this int with no length marker, so the reader depends on
        // Discount's exact layout.
        if (discount==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        }
        if (display == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            display.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoogleBillingSubConfig> {
        override fun createFromParcel(parcel: Parcel): GoogleBillingSubConfig {
            return GoogleBillingSubConfig(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else Discount.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Display.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GoogleBillingSubConfig?> {
            return arrayOfNulls(size)
        }
    }
}
