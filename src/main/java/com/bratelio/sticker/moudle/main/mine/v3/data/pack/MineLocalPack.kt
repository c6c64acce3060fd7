/*
 * Holds a local pack's id, file name, animation flag and timestamps, and finds its file under the
 * app's files directory. It is Parcelable, and its five fields are written and read back in one
 * fixed order.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.bratelio.sticker.pojo.StickerPack

import java.io.File

import core.AppContext

@Keep
class MineLocalPack(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val createTime: Long = 0,
    val updateTime: Long = 0,
) : Parcelable {

    // Not written to the parcel
    var stickerPack: StickerPack? = null

    /**
     * Only the value 1 means animated; the default -1 reads as static.
     */
    fun isAnim(): Boolean {
        return anim == 1
    }

    /**
     * Built again on every access, e.g. name "p1" gives filesDir/p1.
     */
    val path: String
        get() = File(AppContext.getContext().filesDir, name).absolutePath

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(anim)
        out.writeLong(createTime)
        out.writeLong(updateTime)
    }

    companion object CREATOR : Parcelable.Creator<MineLocalPack> {
        override fun createFromParcel(parcel: Parcel): MineLocalPack {
            return MineLocalPack(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MineLocalPack?> {
            return arrayOfNulls(size)
        }
    }
}
