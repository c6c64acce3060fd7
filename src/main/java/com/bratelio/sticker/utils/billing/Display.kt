/*
 * Holds three optional boolean display switches. Each is parcelled as a presence int, followed by
 * a value int only when the field is present. CREATOR reads the same sequence, so both sides must
 * keep the order cold_start, wallpaper_reward, limit_promotion.
 */
package com.bratelio.sticker.utils.billing

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Display(
     val cold_start: Boolean?,
     val wallpaper_reward: Boolean?,
     val limit_promotion: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: cold_start=null writes only 0, while cold_start=false writes 1 and then 0, so
        // null and false stay distinct.
        if (cold_start == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (cold_start) 1 else 0)
        }
        if (wallpaper_reward == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (wallpaper_reward) 1 else 0)
        }
        if (limit_promotion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (limit_promotion) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Display> {
        override fun createFromParcel(parcel: Parcel): Display {
            // Each argument reads the presence int first and the value only after it. Kotlin
            // evaluates the arguments left to right, which keeps these reads aligned with
            // writeToParcel.
            return Display(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Display?> {
            return arrayOfNulls(size)
        }
    }
}
