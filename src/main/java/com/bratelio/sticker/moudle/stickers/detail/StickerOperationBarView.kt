/*
 * A button bar view that inflates its layout into itself and forwards taps on four buttons to
 * optional callbacks. Two setters switch the activated state of the collection and favor icons.
 */
package com.bratelio.sticker.moudle.stickers.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.StickerOperationBarBinding

class StickerOperationBarView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    lateinit var binding: StickerOperationBarBinding

    /**
     * Callbacks are read at tap time, so they can be set or replaced after construction; a null
     * callback makes the tap do nothing.
     */
    var onCollectionTap: (() -> Unit)? = null
    var onFavorTap: (() -> Unit)? = null
    var onDownloadTap: (() -> Unit)? = null
    var onEditTap: (() -> Unit)? = null

    init {
        bindViews(attrs, 0)
    }

    private fun bindViews(attrs: AttributeSet, defStyle: Int) {
        // Passing true attaches the inflated layout as a child of this FrameLayout.
        binding = StickerOperationBarBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        binding.collectionButton.setOnClickListener { onCollectionTap?.invoke() }
        binding.favorButton.setOnClickListener { onFavorTap?.invoke() }
        binding.normalDownloadButton.setOnClickListener { onDownloadTap?.invoke() }
        binding.editButton.setOnClickListener { onEditTap?.invoke() }
    }

    fun setCollectionActivated(activated: Boolean) {
        // Changing isActivated switches any state_activated selector drawable the icon uses.
        binding.collectionIcon.isActivated = activated
    }

    fun setFavorActivated(activated: Boolean) {
        binding.favorIcon.isActivated = activated
    }

}
