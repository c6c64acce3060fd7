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

internal class StickerAddedCallback(private val activity: MineCollectionDetailActivity) : (OnlineStickerItem?) -> Unit {
    override fun invoke(sticker: OnlineStickerItem?) {
        // A null result means nothing was picked, so nothing changes.
        if (sticker != null) {
            val adapter = activity.mAdapter
            // Stickers already in the adapter are ignored, so no duplicate is shown, stored or
            // recorded.
            if (!adapter.isSelected(sticker)) {
                adapter.addItem(adapter.items.size, sticker)
                // Only sticker items are counted, so other adapter items don't affect the
                // threshold below.
                val stickers = adapter.items.filterIsInstance<OnlineStickerItem>()
                activity.updateAddButton()
                val binding = activity.binding
                // The right button shows once there are at least three stickers and the list is not being edited.
                binding.rightBtn.visibility = if (stickers.size >= 3 && !adapter.isSelectionMode()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                adapter.notifyDataChanged()
                // Persisting needs a pack name; without one, the sticker stays only in the
                // adapter.
                activity.packName?.let { packName ->
                    val stickerId = sticker.id
                    val anim = sticker.data.anim
                    val thumb = sticker.data.getThumbWithSize(com.bratelio.sticker.pojo.OnlineSticker.ThumbSize.LARGE)
                    CollectionManager.getInstance().createCollectionWithSticker(packName, Int.MAX_VALUE, StickerItem(stickerId, anim, thumb))
                    activity.bookmarkIds.add(sticker.id)
                }
            }
        }
    }
}
