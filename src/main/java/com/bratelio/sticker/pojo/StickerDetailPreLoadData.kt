/*
 * Carries up to two optional strings between Android components as a Parcelable. The Parcel
 * constructor reads them in the order writeToParcel writes them, so the two must change together.
 */
package com.bratelio.sticker.pojo

import android.os.Parcel
import android.os.Parcelable

data class StickerDetailPreLoadData(
    val url: String?,
    val secondUrl: String? = null,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(secondUrl)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerDetailPreLoadData> {
        override fun createFromParcel(parcel: Parcel): StickerDetailPreLoadData {
            return StickerDetailPreLoadData(parcel)
        }

        override fun newArray(size: Int): Array<StickerDetailPreLoadData?> {
            return arrayOfNulls(size)
        }
    }

}
