/*
 * Holds a nullable position, exposed through getPosition, that can be parceled and is read from
 * JSON by WallpaperCategoryEntityJsonAdapter.
 */
package com.bratelio.sticker.wallpaper.category.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WallpaperCategoryEntity(
    private val position: Int?
) : Parcelable {

    fun getPosition(): Int? {
        return position
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag tells whether a position value follows
        if (position == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(position)
        }
    }

    companion object CREATOR : Parcelable.Creator<WallpaperCategoryEntity> {
        override fun createFromParcel(parcel: Parcel): WallpaperCategoryEntity {
            // Reads the flag first and reads a second int only when the flag is non-zero. Position
            // 5 is written as 1 then 5 and comes back as 5, while null is written as a single 0
            // and comes back as null.
            return WallpaperCategoryEntity(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<WallpaperCategoryEntity?> {
            return arrayOfNulls(size)
        }
    }
}
