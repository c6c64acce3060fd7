/*
 * Shows bookmarked sticker collections as cards inside the shared feed adapter. Items of the
 * bookmark view type get their own holder, filled from the collection looked up by the bookmark's
 * title, and all other view types go to the parent adapter. Tapping a card runs the optional click
 * callback, logs an analytics event and opens the detail screen with that bookmark's item list.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.binding.AvatarItemBinding
import app.collection.CollectionManager
import app.collection.StickerItem
import com.style.personal.R
import com.bratelio.sticker.feed.FeedAdapter
import core.AppContext
import app.feeditem.FeedItem
import logging.Logger2
import app.ui.ImageLoader
import app.ui.StringUtils

class MineBookmarkAdapter(layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {

    /**
     * Holds the view binding for one bookmark card, bound once when the holder is created.
     */
    class FavoritesViewHolder(parentView: View) : RecyclerView.ViewHolder(parentView) {
        val binding = AvatarItemBinding.bind(parentView)
    }
    /**
     * Optional hook run on each card tap before navigation; while null, taps only log and
     * navigate.
     */
    private var clickCallback: (() -> Unit)? = null

    init {
        // Clears the footer inherited from the feed adapter before any items are bound.
        footer = null
    }

    fun setClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }

    override fun createOtherViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (StickerBookmarkItem.isViewType(viewType)) {
            val holder = FavoritesViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_mine_favorites, parent, false)
            )
            setFullSpan2(holder)
            return holder
        }
        return super.createOtherViewHolder(inflater, parent, viewType)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: FeedItem<*>) {
        Logger2.debug("Holder", ": $holder")
        // Only matching holder and item pairs are bound here; a FavoritesViewHolder given another
        // item type is left unbound rather than passed to the parent.
        if (holder is FavoritesViewHolder) {
            if (item is StickerBookmarkItem) {
                // Any failure while binding leaves the card partly filled instead of propagating.
                try {
                    val bookmarkEntry = item.value
                    val collectionName = bookmarkEntry.title
                    val collection = CollectionManager.getInstance().getCollectionByName(collectionName)
                    holder.binding.tvName.text = collectionName
                    val list = bookmarkEntry.items
                    // A missing collection, an empty sticker list or a null thumbnail each give an
                    // empty string, which switches the card to the placeholder view.
                    val firstImageUrl = collection?.stickers?.firstOrNull()?.thumbnail?:""
                    Logger2.debug("TAG", "bookmark list adapter img url == $firstImageUrl")
                    if (StringUtils.isEmptyText(firstImageUrl)) {
                        holder.binding.avatar.visibility = View.GONE
                        holder.binding.avatarEmpty.visibility = View.VISIBLE
                    } else {
                        holder.binding.avatar.visibility = View.VISIBLE
                        holder.binding.avatarEmpty.visibility = View.GONE
                        ImageLoader.loadUrl(holder.binding.avatar, firstImageUrl)
                    }
                    val textStick = AppContext.getContext().getString(R.string.style_sticker_count)
                    // A null item list passes a null argument to the format string.
                    holder.binding.tvStickers.text = String.format(textStick, list?.size?.toString())
                    // The tag shows only when anim equals 1; a missing collection hides it.
                    holder.binding.ivAnimTag.visibility = if (collection?.anim == 1) View.VISIBLE else View.GONE
                    // The listener does nothing when the bookmark has no item list.
                    holder.binding.root.setOnClickListener { view ->
                        list?.let {
                            openDetail(it, this, collectionName, view)
                        }
                    }
                } catch (e: Throwable) {
                    // binding failures are ignored
                }
            }
        } else {
            super.bindItem(holder, item)
        }
    }

    companion object{
        /**
         * Takes the adapter explicitly to reach its private callback, which runs before the event
         * is logged and the activity starts.
         */
        private fun openDetail(list: List<String>, adapter: MineBookmarkAdapter, collectionName: String, view: View) {
            adapter.clickCallback?.invoke()
            Analytics.logEvent("Mine","Collection","Item","Click")
            MineBookmarkDetailActivity.start(AppContext.getContext(), list, collectionName)
        }
    }
}
