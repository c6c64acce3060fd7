/*
 * Adds a sticker picked elsewhere to the open collection. The adapter is updated and redrawn
 * first, along with the add and right buttons. The sticker is then persisted through
 * CollectionManager and its id recorded in the activity's bookmark ids.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.view.View
import app.collection.CollectionManager
import app.collection.StickerItem
import base.OnlineStickerItem

internal class StickerAddedCallback(private val activity: MineCollectionDetailActivity) : (StickerFeedItem?) -> Unit {
    override fun invoke(sticker: StickerFeedItem?) {
        // A null result means nothing was picked, so nothing changes.
        if (sticker != null) {
            val adapter = MineCollectionDetailActivity.getAdapter(activity)
            // Stickers already in the adapter are ignored, so no duplicate is shown, stored or
            // recorded.
            if (!adapter.contains(sticker)) {
                adapter.addItem(adapter.items.size, sticker)
                // Only sticker items are counted, so other adapter items don't affect the
                // threshold below.
                val stickers = adapter.items.filterIsInstance<StickerFeedItem>()
                activity.refreshAddButton()
                val binding = MineCollectionDetailActivity.getBinding(activity)
                // The right button shows once there are at least three stickers and the list is not being edited.
                binding.rightBtn.visibility = if (stickers.size >= 3 && !adapter.isEditing()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                adapter.refresh()
                // Persisting needs a pack name; without one, the sticker stays only in the
                // adapter.
                MineCollectionDetailActivity.getPackName(activity)?.let { packName ->
                    val stickerId = sticker.id
                    val anim = sticker.onlineSticker.anim
                    val thumb = sticker.onlineSticker.getThumbWithSize(com.bratelio.sticker.pojo.OnlineSticker.ThumbSize.LARGE)
                    CollectionManager.getInstance().addSticker(packName, Int.MAX_VALUE, CollectionSticker(stickerId, anim, thumb))
                    MineCollectionDetailActivity.getBookmarkIds(activity).add(sticker.id)
                }
            }
        }
    }
}
