/*
 * Holds a sticker's id, uri and animation flag and lets it be passed in a Parcel. Two instances
 * are equal when all three fields match. writeToParcel and CREATOR must use the same field order.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class SimpleSticker(
    val id: String?,
    val uri: Uri,
    private val isAnim: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written as id, then uri, then the flag; createFromParcel reads them back in that
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(uri, flags)
        // The flag is stored as an int, 1 for true and 0 for false; reading treats any nonzero
        // value as true.
        dest.writeInt(if (isAnim) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleSticker) return false
        return id == other.id && uri == other.uri && isAnim == other.isAnim
    }

    /**
     * The hash uses the same fields as equals. A null id counts as 0, and each later field is
     * added after multiplying by 31.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + uri.hashCode()
        result = 31 * result + (if (isAnim) 1 else 0)
        return result
    }

    override fun toString(): String =
        "SimpleSticker(id=$id, uri=$uri, isAnim=$isAnim)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleSticker> =
            object : Parcelable.Creator<SimpleSticker> {
                // A null uri read from the parcel throws here, because uri is non-null.
                override fun createFromParcel(parcel: Parcel): SimpleSticker =
                    SimpleSticker(
                        parcel.readString(),
                        parcel.readParcelable(SimpleSticker::class.java.classLoader)!!,
                        parcel.readInt() != 0,
                    )

                override fun newArray(size: Int): Array<SimpleSticker?> =
                    arrayOfNulls(size)
            }
    }
}
