/*
 * Appends a chosen sticker to the activity's adapter and refreshes the buttons, then records it in
 * the named collection and in selectedIds. Null or already-selected stickers are ignored.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.view.View
import com.bratelio.sticker.pojo.OnlineSticker
import app.collection.CollectionManager
import app.collection.StickerItem
import base.OnlineStickerItem

/**
 * 表情包选择Action
 *
 * 用于处理表情包添加到书签的选择操作。
 *
 * @param activity 目标Activity
 */
internal class StickerSelectAction(
    private val activity: MineBookmarkDetailActivity
) : (OnlineStickerItem?) -> Unit {

    override fun invoke(item: OnlineStickerItem?) {
        onStickerAdded(item)
    }

    /**
     * 当表情包添加时
     *
     * 将表情包添加到适配器并更新界面。
     *
     * @param sticker 在线表情包条目
     */
    fun onStickerAdded(sticker: OnlineStickerItem?) {
        sticker ?: return
        val adapter = activity.adapter

        // 检查是否已选择
        if (adapter.isSelected(sticker)) {
            return
        }

        // 添加到适配器
        adapter.addItem(adapter.getItems().size, sticker)
        // Only OnlineStickerItem entries are counted, so other item types in the adapter don't
        // count toward the three-sticker minimum.
        val stickers = adapter.getItems().filterIsInstance<OnlineStickerItem>()

        // 更新右侧按钮
        activity.updateRightButton()
        val binding = activity.binding

        // 更新按钮可见性（至少3个表情包且不在选择模式）
        binding.rightBtn.visibility = when {
            // Example: going from two stickers to three makes the button visible, unless selection
            // mode is on.
            stickers.size < 3 ||
            adapter.isSelectionMode() -> View.GONE
            else -> View.VISIBLE
        }

        // 数据已更改通知适配器刷新
        adapter.notifyDataChanged()

        // 添加到收藏
        val packName = activity.packName ?: return
        // With a null packName, the sticker stays in the list but reaches neither the collection
        // nor selectedIds.
        CollectionManager.getInstance().createCollectionWithSticker(
            packName, Int.MAX_VALUE, StickerItem(
                sticker.getId(), sticker.data.anim,
                sticker.data.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
            )
        )
        activity.selectedIds.add(sticker.getId())
    }
}
