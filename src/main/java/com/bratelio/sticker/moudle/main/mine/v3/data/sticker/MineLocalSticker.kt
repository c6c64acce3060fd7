/*
 * Represents a sticker stored as a file in the app's files directory, fitted to the BaseData
 * interface and made Parcelable. Most BaseData hooks return fixed values (false, empty string,
 * zero), so only the id and the file path carry data: the id serves as the sticker id, and both
 * URIs parse the same local path. Parceling writes and reads the nine constructor fields in one
 * fixed order.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.calrolin.common.data.BaseData

import app.ui.FileUtils

import java.io.File

import core.AppContext

@Keep
class MineLocalSticker(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val classification: String? = "",
    val templateId: String? = "",
    val bgId: String? = "",
    val styleTid: String? = "",
    val createTime: Long = 0,
    val updateTime: Long = 0,
) : BaseData(), Parcelable {
    override fun isTemplateSticker(): Boolean = false

    override fun isStyleDiy(): Boolean = false

    override fun isHdSticker(): Boolean = false

    override fun isDiyFlag(): Boolean = false

    /**
     * Only anim == 1 counts as animated; the default -1 does not.
     */
    fun isAnim(): Boolean {
        return anim == 1
    }

    override fun generateAuthName(): String = ""

    val path: String
        get() = File(AppContext.getContext().filesDir, name).absolutePath

    override fun generateSaveId(): String = ""

    override fun generateStickerId(): String = id

    override fun generateShortId(): String = ""

    override fun generateStickerUri(): Uri {
        return FileUtils.parseUri(path)
    }

    override fun generateSecondUri(): Uri {
        return FileUtils.parseUri(path)
    }

    /**
     * Returns 0 rather than the createTime field.
     */
    override fun generateCreateTime(): Long = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(anim)
        out.writeString(classification)
        out.writeString(templateId)
        out.writeString(bgId)
        out.writeString(styleTid)
        out.writeLong(createTime)
        out.writeLong(updateTime)
    }

    companion object CREATOR : Parcelable.Creator<MineLocalSticker> {
        /**
         * The named arguments follow the write order; reading in another order would put strings
         * into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): MineLocalSticker {
            return MineLocalSticker(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                anim = parcel.readInt(),
                classification = parcel.readString(),
                templateId = parcel.readString(),
                bgId = parcel.readString(),
                styleTid = parcel.readString(),
                createTime = parcel.readLong(),
                updateTime = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MineLocalSticker?> {
            return arrayOfNulls(size)
        }
    }
}
