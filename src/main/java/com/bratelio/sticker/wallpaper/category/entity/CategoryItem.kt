/*
 * Holds a wallpaper category's cover, name and key, all nullable and read through getters. It is
 * carried between components as a Parcelable, and CategoryItemJsonAdapter builds it from JSON.
 */
package com.bratelio.sticker.wallpaper.category.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryItem constructor(
    private val cover: String?,
    private val category: String?,
    private val key: String?
) : Parcelable {

    fun getCategory(): String? {
        return category
    }

    fun getCover(): String? {
        return cover
    }

    fun getKey(): String? {
        return key
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeString(category)
        parcel.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<CategoryItem> {
        override fun createFromParcel(parcel: Parcel): CategoryItem {
            // The three reads must stay in the order writeToParcel writes them (cover, category,
            // key), which is also the constructor's parameter order; a null string written comes
            // back as null.
            return CategoryItem(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CategoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
