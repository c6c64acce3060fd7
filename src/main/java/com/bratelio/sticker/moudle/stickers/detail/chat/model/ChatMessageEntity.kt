/*
 * A single chat entry, a user number and its text, stored in JSON under the short keys u and c and
 * written to a Parcel as an int and then a string.
 */
package com.bratelio.sticker.moudle.stickers.detail.chat.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatMessageEntity(@Json(name = "u") val user: Int, @Json(name = "c") val content: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads in exactly this order, so the two methods must change together.
        out.writeInt(user)
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessageEntity> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ChatMessageEntity> {
        override fun createFromParcel(parcel: Parcel): ChatMessageEntity {
            // The !! throws NullPointerException if the string read back is null, because content
            // cannot be null.
            return ChatMessageEntity(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ChatMessageEntity?> {
            return arrayOfNulls<ChatMessageEntity>(size)
        }
    }
}
