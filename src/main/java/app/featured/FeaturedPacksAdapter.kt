/*
 * Turns feed items into rows of a featured sticker pack list: createOtherViewHolder inflates a
 * holder for each of three featured kinds and bindItem fills it, handing every other kind to
 * PackBaseAdapter. A pack row shows a horizontal strip of up to four stickers through
 * StickerAdapter. The header row shows a horizontal strip of pack cards through PackCardAdapter,
 * each card holding a two-column thumbnail grid from StickerThumbAdapter. The popular row only
 * toggles visibility. Clicks go out through the two nullable callbacks, and a click while the
 * matching callback is null does nothing.
 */
package app.featured

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.PopularTabBinding
import app.binding.PreviewCardBinding2
import app.binding.PreviewHolderBinding
import app.binding.StickerGroupItemBinding
import app.binding.StickerListBinding
import app.binding.StickerPackCardBinding
import app.feeditem.FeedItem
import app.pack.feed.PackBaseAdapter
import app.ui.ImageLoader
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineStickerPack

class FeaturedPacksAdapter(layoutInflater: LayoutInflater) :
    PackBaseAdapter(layoutInflater) {
    /**
     * 列表中的贴纸包卡片被点击时回调
     */
    var selectPackCallback: ((OnlineStickerPack) -> Unit)? = null

    /**
     * 头部推荐贴纸包被打开时回调
     */
    var openPackCallback: ((OnlineStickerPack) -> Unit)? = null

    /**
     * Matches viewType against the kind constants that the three featured item classes also return
     * from getKind, so the holder built here is the one bindItem later expects for that item.
     */
    override fun createOtherViewHolder(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == OnlinePacksHeaderItem.kind) {
            return FeaturedHeaderHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.item_pack_featured_online_pack_header,
                        parent,
                        false
                    )
            )
        } else if (viewType == OnlineStickerPackItem.kind) {
            return PackHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.item_pack_featured_online_pack,
                        parent,
                        false
                    )
            )
        } else if (viewType == PopularVisibilityItem.kind) {
            return PopularHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.item_pack_featured_most_popular,
                        parent,
                        false
                    )
            )
        } else {
            // Any other view type is left to PackBaseAdapter to create.
            return super.createOtherViewHolder(layoutInflater, parent, viewType)
        }
    }

    /**
     * Adds nothing to the base mapping from feed item to view type.
     */
    override fun getViewType(feedItem: FeedItem<*>): Int {
        return super.getViewType(feedItem)
    }

    /**
     * Binds only when holder and item types agree; a mismatched pair, or a null holder or item,
     * falls through to the base class.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, feedItem: FeedItem<*>?) {
        if (holder is PackHolder && feedItem is OnlineStickerPackItem) {
            feedItem as OnlineStickerPackItem
            // A null pack name shows as an empty string rather than the text null.
            holder.binding.nameText.text = feedItem.value.name ?: ""
            // Counts all stickers in the pack, e.g. a pack of 12 shows "12 Stickers" while the
            // strip below shows at most 4; null stickers count as 0.
            holder.binding.stickerCountText.text =
                "${(feedItem.value.stickers?.size ?: 0)} Stickers"
            // A new layout manager and StickerAdapter are built on every bind, so a recycled
            // holder never keeps the previous pack's stickers.
            holder.binding.stickersList.run {
                layoutManager = LinearLayoutManager(
                    holder.itemView.context, LinearLayoutManager.HORIZONTAL, false
                )
                // 只展示前 4 个贴纸
                adapter = StickerAdapter(
                    feedItem.value.stickers.filterIndexed { index, sticker ->
                        index < 4
                    })
            }
            // The listener is replaced on each bind and captures that bind's item, so the callback
            // gets the pack currently shown.
            holder.binding.card.run {
                setOnClickListener {
                    selectPackCallback?.invoke(feedItem.value)
                }
            }
        } else if (holder is FeaturedHeaderHolder && feedItem is OnlinePacksHeaderItem) {
            feedItem as OnlinePacksHeaderItem
            // The header row scrolls horizontally and gets a fresh PackCardAdapter over the item's
            // whole pack list on each bind.
            holder.binding.contentList.run {
                layoutManager = LinearLayoutManager(
                    holder.itemView.context, LinearLayoutManager.HORIZONTAL, false
                )
                // The lambda reads openPackCallback at click time, so a callback assigned after
                // binding is still used.
                adapter = PackCardAdapter(feedItem.value) {
                    openPackCallback?.invoke(it)
                }
            }
        } else if (holder is PopularHolder && feedItem is PopularVisibilityItem) {
            feedItem as PopularVisibilityItem
            holder.binding.popularContainer.run {
                // True shows the popular container; false hides it with GONE, which also removes
                // its space from the layout.
                visibility = if (!feedItem.value) View.GONE else View.VISIBLE
            }
        } else {
            super.bindItem(holder, feedItem)
        }
    }

    /**
     * Adapter for the header strip: one card per pack, whose clicks call onOpenPack with that
     * card's pack.
     */
    class PackCardAdapter(
        private val packs: List<OnlineStickerPack>,
        private var onOpenPack: (OnlineStickerPack) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return PackHeaderHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_pack_featured_header_online_pack,
                        parent,
                        false
                    )
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (holder is PackHeaderHolder) {
                // getOrNull leaves the card unbound instead of throwing when position is outside
                // the list; the pack@ label lets the inner binding block still refer to the pack.
                packs.getOrNull(position)?.run pack@{
                    holder.binding.run {
                        // Thumbnails lay out two per row, so e.g. 6 stickers fill three rows.
                        stickerList.layoutManager = GridLayoutManager(holder.itemView.context, 2)
                        // A pack with null stickers gets an empty grid.
                        stickerList.adapter = StickerThumbAdapter(this@pack.stickers ?: arrayListOf())
                        nameText.text = this@pack.name
                        // Both the content area and the card open the same pack, so a tap on
                        // either reaches onOpenPack.
                        contentContainer.setOnClickListener { onOpenPack(this@pack) }
                        card.setOnClickListener { onOpenPack(this@pack) }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return packs.size
        }

        class PackHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: StickerGroupItemBinding = StickerGroupItemBinding.bind(itemView)
        }

        /**
         * Adapter for the thumbnail grid inside one header card, loading each sticker's
         * medium-size thumbnail into its preview view.
         */
        class StickerThumbAdapter(
            private val stickers: List<OnlineStickerPack.Sticker>
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                return StickerThumbHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.item_pack_featured_header_online_pack_sticker,
                            parent,
                            false
                        )
                )
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is StickerThumbHolder) {
                    holder.binding.run {
                        stickers.getOrNull(position)?.run {
                            ImageLoader.loadUrl(
                                preview,
                                getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                            )
                        }
                    }
                }
            }

            class StickerThumbHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val binding = PreviewHolderBinding.bind(itemView)
            }

            override fun getItemCount(): Int {
                return stickers.size
            }
        }
    }

    /**
     * Holder for the popular section row, whose only bound state is the visibility of
     * popularContainer.
     */
    class PopularHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PopularTabBinding = PopularTabBinding.bind(itemView)
    }

    /**
     * Holder for the header row that hosts the horizontal pack card list.
     */
    class FeaturedHeaderHolder(
        itemView: View
    )
        : RecyclerView.ViewHolder(itemView) {
        val binding = StickerListBinding.bind(itemView)
    }

    /**
     * Holder for one pack row: name, sticker count, sticker strip and clickable card.
     */
    class PackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: StickerPackCardBinding = StickerPackCardBinding.bind(itemView)
    }

    /**
     * Adapter for the sticker strip in a pack row; it shows whatever list it is given, and
     * bindItem limits that list to four.
     */
    class StickerAdapter(private val stickers: List<OnlineStickerPack.Sticker>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = stickers.size

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            return StickerHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_pack_featured_online_pack_sticker, parent, false)
            )
        }

        /**
         * The safe cast skips any holder that is not a StickerHolder, and getOrNull skips
         * positions outside the list.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? StickerHolder)?.binding?.run {
                stickers.getOrNull(position)?.run {
                    ImageLoader.loadUrl(
                        preview,
                        getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                    )
                }
            }
        }

        private class StickerHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {
            val binding = PreviewCardBinding2.bind(itemView)
        }
    }
}
