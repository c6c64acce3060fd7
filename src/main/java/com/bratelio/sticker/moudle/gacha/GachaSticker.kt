/*
 * Carries a sticker's id, optional thumbnail and original as a Parcelable, so it can be passed in
 * Intents and Bundles.
 */
package com.bratelio.sticker.moudle.gacha

import android.os.Parcel
import android.os.Parcelable

data class GachaSticker(val id: String, val thumb: String?, val original: String) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; a null id or original
     * throws here.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(thumb)
        writeString(original)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GachaSticker> = object : Parcelable.Creator<GachaSticker> {
            override fun createFromParcel(source: Parcel): GachaSticker = GachaSticker(source)
            override fun newArray(size: Int): Array<GachaSticker?> = arrayOfNulls(size)
        }
    }
}
