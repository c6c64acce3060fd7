/*
 * Makes the time, author, count row and menu views all visible, so this binding shows every
 * optional part even if another binder hid it earlier.
 */
package sticker.holder

import android.view.View
import app.binding.StickerItemBinding
import base.BaseStickerHolder
import items.StickerItem

class ShowAllHolder : BaseStickerHolder() {
    override fun bind(binding: StickerItemBinding, stickerItem: StickerItem<*>) {
        binding.time.visibility = View.VISIBLE
        binding.author.visibility = View.VISIBLE
        binding.countLayout.visibility = View.VISIBLE
        binding.menuView.visibility = View.VISIBLE
        binding.menuBtn.visibility = View.VISIBLE
    }
}
