/*
 * Carries two boolean flags, lazyFetch and noResult, across Parcel boundaries, with value equality
 * and a readable toString. Each flag travels as an int, 1 or 0, and CREATOR reads them back in the
 * order they are written.
 */
package com.bratelio.sticker.utils

import android.os.Parcel
import android.os.Parcelable

class LazyStateData(var lazyFetch: Boolean = true, val noResult: Boolean = true) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel: lazyFetch first, then noResult.
        parcel.writeInt(if (lazyFetch) 1 else 0)
        parcel.writeInt(if (noResult) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyStateData) return false

        if (lazyFetch != other.lazyFetch) return false
        if (noResult != other.noResult) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: lazyFetch=true and noResult=false give 31*1+0 = 31, while both true give 32.
        var result = if (lazyFetch) 1 else 0
        result = 31 * result + if (noResult) 1 else 0
        return result
    }

    override fun toString(): String {
        return "LazyStateData(isLazyFetch=$lazyFetch, noResult=$noResult)"
    }

    companion object CREATOR : Parcelable.Creator<LazyStateData> {
        override fun createFromParcel(parcel: Parcel): LazyStateData {
            return LazyStateData(parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LazyStateData?> {
            return arrayOfNulls(size)
        }
    }
}
