/*
 * Builds a sticker pack from the current collection. It wraps the activity's pack name and the
 * current user's name in a bookmark. It then hands the bookmark to the activity's pack builder
 * together with the stickers, ids, name and onlySelected.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack

internal fun createBookmarkPack(
    activity: MineCollectionDetailActivity,
    stickers: List<OnlineSticker>,
    ids: List<String>,
    name: String,
    onlySelected: Boolean
): StickerPack? {
    // A missing pack name becomes an empty string, so the bookmark always gets a non-null name.
    val packName = activity.packName ?: ""
    // Only the name and the author are set; every other field keeps its default.
    val emptyBookmark = OnlineBookmark(
        name = packName,
        authorInfo = OnlineBookmarkAuthorInfo(UserCenter.getInstance().getCurrentUser().name)
    )
    return activity.buildStickerPack(emptyBookmark, stickers, ids, name, onlySelected)
}
