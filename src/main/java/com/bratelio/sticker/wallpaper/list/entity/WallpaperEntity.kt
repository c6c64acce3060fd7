/*
 * Holds one wallpaper record that arrives as JSON through WallpaperEntityJsonAdapter and moves
 * between Android components as a Parcelable, while also presenting itself as a ContentTarget
 * keyed by its id. The Parcel constructor and writeToParcel share one hand-written format. They
 * must read and write the same fields in the same order, and each nullable number and the tags
 * list is preceded by an int marker of 0 for null or 1 for present. Tag entries are written and
 * read by WallpaperTagsEntity itself.
 */
package com.bratelio.sticker.wallpaper.list.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.bratelio.sticker.pojo.Extras
import target.ContentTarget
import app.sticker.superman.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

@JsonClass(generateAdapter = true)
data class WallpaperEntity(
    val id: String?,
    val aiTags: List<String>?,
    val valid: Boolean?,
    val state: Int?,
    val authorId: String?,
    val authorName: String?,
    val original: String?,
    val original_w: Int?,
    val original_h: Int?,
    val thumbnail: String?,
    val thumbnail_w: Int?,
    val thumbnail_h: Int?,
    val original_size: Long?,
    val thumbnail_size: Long?,
    val shortId: String?,
    val shareLink: String?,
    val dCount: Long?,
    val tags: List<WallpaperTagsEntity>?,
) : Parcelable, ContentTarget {

    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it. It is never parcelled, and every instance built from a Parcel or from JSON starts
     * with a fresh Extras.
     */
    @Transient
    private val extras: Extras = Extras()

    /**
     * A null id maps to an empty string, so callers of targetId never see null.
     */
    override val targetId: String
        get() = id ?: ""

    override val targetType: String
        get() = "wallpaper"

    override val targetStrategy: String
        get() = "unknown"

    override val targetExtras: Extras
        get() = extras

    // 是否付费壁纸
    val isPremium: Boolean
        get() {
            // Only an exact true from the remote flag counts, and with it on every wallpaper
            // reports premium whatever its state.
            val isTest = RemoteConfigHelper.getBoolean(FirebaseRemoteConfig.getInstance(), "test_wallpaper_billing") == true
            if (isTest) {
                return true
            }
            // Otherwise premium only when state equals 299; a null state gives false.
            return 299 == state
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each nullable scalar first
     * reads its marker and reads the value only when the marker is non-zero. For example, a null
     * valid consumes one int (0), and a present true consumes two (1, then 1).
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt()
            .let {
                if (it == 0) null else {
                    // Element count followed by the entries, without per-entry markers
                    val size = parcel.readInt()
                    val list = ArrayList<WallpaperTagsEntity>(size)
                    // The list's capacity is the count read from the parcel. Each entry is rebuilt
                    // through WallpaperTagsEntity.CREATOR, which reads its two strings in turn.
                    repeat(size) { list.add(WallpaperTagsEntity.CREATOR.createFromParcel(parcel)) }
                    list
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeStringList(aiTags)
        parcel.writeInt(valid.let { if (it == null) 0 else 1 })
        valid?.apply {
            parcel.writeInt(if (this) 1 else 0)
        }
        parcel.writeInt(state.let { if (it == null) 0 else 1 })
        state?.apply {
            parcel.writeInt(this)
        }
        parcel.writeString(authorId)
        parcel.writeString(authorName)
        parcel.writeString(original)
        parcel.writeInt(original_w.let { if (it == null) 0 else 1 })
        original_w?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(original_h.let { if (it == null) 0 else 1 })
        original_h?.apply {
            parcel.writeInt(this)
        }
        parcel.writeString(thumbnail)
        parcel.writeInt(thumbnail_w.let { if (it == null) 0 else 1 })
        thumbnail_w?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(thumbnail_h.let { if (it == null) 0 else 1 })
        thumbnail_h?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(original_size.let { if (it == null) 0 else 1 })
        original_size?.apply {
            parcel.writeLong(this)
        }
        parcel.writeInt(thumbnail_size.let { if (it == null) 0 else 1 })
        thumbnail_size?.apply {
            parcel.writeLong(this)
        }
        parcel.writeString(shortId)
        parcel.writeString(shareLink)
        parcel.writeInt(dCount.let { if (it == null) 0 else 1 })
        dCount?.apply {
            parcel.writeLong(this)
        }
        // An empty list still writes marker 1 and size 0, so it is read back as an empty list
        // rather than null.
        parcel.writeInt(tags.let { if (it == null) 0 else 1 })
        tags?.apply {
            parcel.writeInt(size)
            for (element in this) {
                element.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for it when unparcelling.
         */
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<WallpaperEntity> {
                override fun createFromParcel(parcel: Parcel): WallpaperEntity {
                    return WallpaperEntity(parcel)
                }

                override fun newArray(size: Int): Array<WallpaperEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
