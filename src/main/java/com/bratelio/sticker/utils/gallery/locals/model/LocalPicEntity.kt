/*
 * Wraps a MediaFile with an animation flag and makes the pair Parcelable by writing the
 * MediaFile's own parcel data first and then the flag as an int.
 */
package com.bratelio.sticker.utils.gallery.locals.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bratelio.sticker.moudle.maker.gallery.MediaFile

@Keep
data class LocalPicEntity(
    val mediaFile: MediaFile,
    val isAnim: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        mediaFile.writeToParcel(parcel, flags)
        parcel.writeInt(if (isAnim) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LocalPicEntity> {
        override fun createFromParcel(parcel: Parcel): LocalPicEntity {
            // Reads in the same order as writeToParcel: the MediaFile first through its CREATOR,
            // then the int, where any non-zero value means animated.
            return LocalPicEntity(MediaFile.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LocalPicEntity?> {
            return arrayOfNulls(size)
        }
    }
}
