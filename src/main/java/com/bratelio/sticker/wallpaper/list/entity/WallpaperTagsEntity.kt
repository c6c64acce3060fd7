/*
 * Carries one wallpaper tag's name and search term, parsed from JSON and parcelled as two strings
 * inside WallpaperEntity's tag list.
 */
package com.bratelio.sticker.wallpaper.list.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WallpaperTagsEntity(
    val name: String?,
    val search_term: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(search_term)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WallpaperTagsEntity> {
        override fun createFromParcel(parcel: Parcel): WallpaperTagsEntity {
            // Reads the two strings in the order writeToParcel writes them; swapping either side
            // would silently exchange name and search term.
            return WallpaperTagsEntity(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<WallpaperTagsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
