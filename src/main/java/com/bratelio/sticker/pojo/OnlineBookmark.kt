package com.bratelio.sticker.pojo

import app.blocklist.UserFollowHelper
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * A bookmark (a user's sticker collection) from the server, read through
 * OnlineBookmarkJsonAdapter; toJson gives the same form back (screens hand it on in extras).
 */
@JsonClass(generateAdapter = true)
data class OnlineBookmark(
    val id: String = "",
    var name: String = "",
    val state: Long? = null,
    val stickerCount: Long = 0L,
    val subscribeCount: Long = 0L,
    val authorInfo: OnlineBookmarkAuthorInfo? = null,
    val allowSearch: Long? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val previews: List<OnlineBookmarkSticker> = emptyList(),
    val shortId: String? = null,
    val subscribeStatus: Int = 0,
) {
    /** Whether the user has subscribed to this bookmark. */
    val isSubscribed: Boolean get() = subscribeStatus == 1

    /** "VUser" for an artist's bookmark, else "User". */
    val authorTypeName: String get() = if (authorInfo?.artist == 1) "VUser" else "User"

    /** Whether the user follows the bookmark's author. */
    val isFollowed: Boolean get() = UserFollowHelper.isFollowingId(authorInfo?.id)

    /** Follows the author, or stops following; then runs onDone. */
    fun followUser(onDone: () -> Unit) {
        UserFollowHelper.toggleFollowById(authorInfo?.id, "BookmarkDetail")
        onDone()
    }

    fun toJson(): String = OnlineBookmarkJsonAdapter(Moshi.Builder().build()).toJson(this)
}
