/*
 * A list of chat entries that Moshi turns into JSON through a generated adapter and that Android
 * can pass through a Parcel. The parcel form is a count followed by each entity in list order, and
 * ParcelCreator reads that same layout back, so writeToParcel and createFromParcel must change
 * together.
 */
package com.bratelio.sticker.moudle.stickers.detail.chat.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatMessage(val messages: List<ChatMessageEntity>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so the reader knows how many entities follow; an empty list writes
        // only 0.
        out.writeInt(messages.size)
        for (entity in messages) {
            entity.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessage> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            val size = parcel.readInt()
            // Sized from the count read first; a count of 0 gives back an empty list.
            val list = ArrayList<ChatMessageEntity>(size)
            for (i in 0 until size) {
                list.add(ChatMessageEntity.CREATOR.createFromParcel(parcel))
            }
            return ChatMessage(list)
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls<ChatMessage>(size)
        }
    }
}
