/*
 * Enum naming the three search-by-image screens, made Parcelable by writing the constant's name as
 * a string and restoring it with valueOf.
 */
package com.bratelio.sticker.moudle.stickers.search.by.image

import android.os.Parcel
import android.os.Parcelable

enum class FragmentTAGS : Parcelable {
    SearchByImageSelectFragment, SearchByImageScanningFragment, SearchByImageResultFragment;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FragmentTAGS> {
        override fun createFromParcel(parcel: Parcel): FragmentTAGS {
            // Throws if the stored string is null or matches no constant, for example after a
            // constant is renamed.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FragmentTAGS?> {
            return arrayOfNulls(size)
        }
    }
}
