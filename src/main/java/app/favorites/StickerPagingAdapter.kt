/*
 * Shows paged online stickers as thumbnail cells and reports taps. Items are compared only by id,
 * both for identity and for contents. Because of that, a sticker whose other fields change is not
 * rebound. Each bind loads the thumbnail and sets a click listener that wraps the item in
 * OnlineStickerItem for the callback.
 */
package app.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.ui.ImageLoader
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import logging.Logger2
import base.OnlineStickerItem

class StickerPagingAdapter(
    private val onStickerClick: ((item: OnlineStickerItem) -> Unit)?
) : PagingDataAdapter<OnlineSticker, StickerImageViewHolder>(object :
    DiffUtil.ItemCallback<OnlineSticker>() {
    override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean =
        oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean =
        oldItem.id == newItem.id
}) {
    // The item may be null for a placeholder and is wrapped as is; nothing happens when no
    // callback was given.
    private fun dispatchClick(item: OnlineSticker?, view: View) {
        onStickerClick?.invoke(OnlineStickerItem(item))
    }

    override fun onBindViewHolder(holder: StickerImageViewHolder, position: Int) {
        Logger2.debug("MineStickerDialog", "onBindViewHolder: $holder")
        // getItem can return null for a placeholder, and calling it can trigger further page
        // loads.
        val item = getItem(position)
        ImageLoader.loadUrl(holder.binding.stickerPreview, item?.getThumbWithSize(null))
        // The listener is replaced on every bind, so a recycled holder always reports its current
        // item.
        holder.itemView.setOnClickListener { dispatchClick(item, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerImageViewHolder {
        return StickerImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false)
        )
    }
}
