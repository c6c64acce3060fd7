/*
 * Describes one reportable item (a sticker, pack, bookmark, user or Tenor GIF) as an id plus an
 * integer type code, so it can be passed between Android components as a Parcelable. The companion
 * factories build instances from domain objects. getShareLink turns the type code into a link and
 * getReportTypeName turns it into a label. writeToParcel and ReportDataCreator must handle the
 * five fields in the same order.
 */
package com.bratelio.sticker.moudle.report

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import share.ShareLinkUtils

class ReportData(
    val reportId: String,
    private val shortId: String?,
    private var shareLink: String?,
    private val valid: Boolean,
    val reportType: Int
) : Parcelable {

    /**
     * Returns a stored non-empty link as is and otherwise derives one from the type code. Type 5
     * (user) and any unknown code yield "", so a user report never has a link.
     */
    fun getShareLink(): String {
        val link = shareLink
        if (link != null && !TextUtils.isEmpty(link)) return link
        // Sticker, pack and bookmark links are resolved once and cached; Tenor links are built on each call
        shareLink = when (reportType) {
            // Only the second element of the pair from buildShareLink is kept. If it is null or
            // empty, "" is returned and the next call tries again, because the check above treats
            // only a non-empty link as cached.
            1 -> ShareLinkUtils.buildShareLink(ShareLinkUtils.ShareType.STICKER, reportId, shortId).second
            2 -> ShareLinkUtils.buildShareLink(ShareLinkUtils.ShareType.PACK, reportId, shortId).second
            4 -> ShareLinkUtils.buildShareLink(ShareLinkUtils.ShareType.BOOKMARK, reportId, shortId).second
            6 -> {
                return "https://tenor.com/view/$reportId"
            }
            else -> return ""
        }
        return shareLink ?: ""
    }

    /**
     * Code 3 has no name and falls to "Unknown", like any other code outside 1, 2, 4, 5 and 6.
     */
    fun getReportTypeName(): String = when (reportType) {
        1 -> "Sticker"
        2 -> "Pack"
        4 -> "Bookmark"
        5 -> "User"
        6 -> "Tenor"
        else -> "Unknown"
    }

    fun isValid(): Boolean {
        return valid
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reportId)
        out.writeString(shortId)
        out.writeString(shareLink)
        // The Boolean is written as an int, 1 or 0, and createFromParcel reads any nonzero value
        // as true.
        out.writeInt(if (valid) 1 else 0)
        out.writeInt(reportType)
    }

    class ReportDataCreator : Parcelable.Creator<ReportData> {
        override fun createFromParcel(source: Parcel): ReportData {
            // Fields are read in the order writeToParcel writes them. The non-null assertion on
            // reportId holds for parcels written by writeToParcel, since reportId is a non-null
            // String.
            return ReportData(
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ReportData) return false

        if (reportId != other.reportId) return false
        if (shortId != other.shortId) return false
        // Equality includes shareLink, which getShareLink may fill in, so the same item can
        // compare differently before and after its link is resolved.
        if (shareLink != other.shareLink) return false
        if (valid != other.valid) return false
        if (reportType != other.reportType) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals, with a null shortId or shareLink contributing 0 and
        // valid contributing 1 or 0.
        var result = reportId.hashCode()
        result = 31 * result + (shortId?.hashCode() ?: 0)
        result = 31 * result + (shareLink?.hashCode() ?: 0)
        result = 31 * result + (if (valid) 1 else 0)
        result = 31 * result + reportType
        return result
    }

    override fun toString(): String {
        return "ReportData(id=$reportId, shortId=$shortId, shareLink=$shareLink, valid=$valid, reportType=$reportType)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportData> = ReportDataCreator()

        fun fromUser(user: User): ReportData {
            // A user without an id gets an empty reportId. Users carry no short id or link and are
            // always marked invalid.
            return ReportData(user.id ?: "", "", "", false, 5)
        }

        /**
         * Bookmarks start with an empty link, so getShareLink builds one from id and shortId on
         * first use.
         */
        fun fromBookmark(onlineBookmark: OnlineBookmark): ReportData {
            return ReportData(
                onlineBookmark.id,
                onlineBookmark.shortId,
                "",
                false,
                4
            )
        }

        fun fromSticker(onlineSticker: OnlineSticker): ReportData {
            return ReportData(
                onlineSticker.id,
                onlineSticker.shortId,
                onlineSticker.shareLink, onlineSticker.isValid,
                1
            )
        }

        /**
         * Packs use their identifier as the reportId. Stickers and packs keep the link and
         * validity their source already has.
         */
        fun fromStickerPack(onlineStickerPack: OnlineStickerPack): ReportData {
            return ReportData(
                onlineStickerPack.identifier,
                onlineStickerPack.shortId, onlineStickerPack.shareLink,
                onlineStickerPack.isValid,
                2
            )
        }

        /**
         * Tenor reports have no short id, and their link is rebuilt from the id on every
         * getShareLink call.
         */
        fun fromTenorId(tenorId: String): ReportData {
            return ReportData(tenorId, "", "", false, 6)
        }

    }
}
