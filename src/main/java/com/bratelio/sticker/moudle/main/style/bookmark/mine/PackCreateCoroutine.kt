/*
 * Builds an OnlineBookmark from the activity's pack name and the current user's name. It then
 * passes the bookmark, the stickers, the selected ids, name and isMyPack to the activity's
 * createStickerPack and returns that result, which may be null.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack

/**
 * 表情包创建协程
 *
 * 用于在协程中创建表情包。
 */
internal class PackCreateCoroutine(
    private val activity: MineBookmarkDetailActivity,
    private val stickers: List<OnlineSticker>,
    private val selectedIds: List<String>,
    private val name: String,
    private val isMyPack: Boolean
) {

    /**
     * 执行表情包创建
     *
     * @return 创建的表情包
     */
    fun createPack(): StickerPack? {
        // With no pack name, the bookmark name becomes an empty string rather than null.
        val packName = activity.packName
        // The author name is read from the signed-in user at the moment createPack runs.
        val bookmark = OnlineBookmark(
            authorInfo = OnlineBookmarkAuthorInfo(
                name = UserCenter.getInstance().getCurrentUser().name
            ),
            name = packName ?: ""
        )

        // The name argument goes to createStickerPack separately from the bookmark's own name.
        return activity.createStickerPack(
            bookmark, stickers, selectedIds, name, isMyPack
        )
    }
}
