/*
 * Builds the detail screen's feed list: an add-item entry first, then one online sticker item per
 * selected id, each fetched on the IO dispatcher, and hands the finished list to
 * onDataLoadSuccess.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import api.StickerApi
import app.feeditem.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import base.OnlineStickerItem
import items.AddItemType

suspend fun MineBookmarkDetailActivity.loadStickerDataCoroutine(
    onlineStickers: ArrayList<FeedItem<*>>,
    activity: MineBookmarkDetailActivity
) {
    // The add entry always sits at index 0, so sticker items start at index 1.
    onlineStickers.add(AddItemType())

    val list = activity.selectedIds
    for (stickerId in list) {
        // Fetches run one at a time in id order; with three selected ids the list ends with four
        // items.
        val stickerInfo =
            withContext(Dispatchers.IO) { StickerApi.getStickerInfo(stickerId, 8000L) }
        onlineStickers.add(OnlineStickerItem(stickerInfo))
    }
    Logger2.log(activity.logTag, "onlinestickers = " + onlineStickers + " size = " + onlineStickers.size)
    activity.onDataLoadSuccess(onlineStickers)
}
