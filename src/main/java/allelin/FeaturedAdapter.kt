/*
 * Builds the featured sticker feed by adding four row kinds to the base sticker adapter: a single
 * featured card, horizontal rows of newest and watching stickers, and a popular label. Every other
 * view type is passed to the base adapter. createOtherViewHolder picks a holder by comparing the
 * view type with each item class's KIND. bindItem first checks the holder class and then the item
 * type, so a holder paired with a non-matching item is left unbound. Card taps go to
 * featuredClickListener, newestListener or watchingListener. The roundedCorners flag is read from
 * remote config once, at construction.
 */
package allelin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.CardPreviewBinding
import app.binding.CardPreviewBinding2
import app.binding.ContentListBinding
import app.binding.ContentRecyclerBinding
import app.binding.PopularTextBinding
import app.config.RemoteConfigLoader
import app.sticker.viewholder.StickerAdapter
import app.ui.ImageLoader
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import app.feeditem.FeedItem
import items.StickerItem

class FeaturedAdapter(layoutInflater: LayoutInflater) : StickerAdapter<StickerItem<*>>(layoutInflater, null) {
    /**
     * Gets the sticker tapped in a newest row. The row lambda reads this field at tap time, so it
     * can be set or changed after binding; null means taps do nothing.
     */
    var newestListener: ((OnlineSticker) -> Unit)? = null
    var watchingListener: ((OnlineSticker) -> Unit)? = null
    var featuredClickListener: ((OnlineSticker) -> Unit)? = null
    /**
     * When true, newly created featured, newest and watching cards get zero margins and zero
     * corner radius on their inner card. Holders created before a change keep their old look.
     */
    var roundedCorners: Boolean

    init {
        roundedCorners = RemoteConfigLoader.getInstance().isFeaturedStickerNoPadding
    }

    /**
     * Makes the row span every column, but only under a StaggeredGridLayoutManager; with any other
     * layout manager the params are not that type and nothing changes.
     */
    private fun applyFullSpan(holder: RecyclerView.ViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) layoutParams.isFullSpan = true
    }

    /**
     * The featured card is the only extra kind not made full-span, so in a staggered grid it takes
     * one column, while the newest, watching and popular rows stretch across all columns.
     */
    override fun createOtherViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == FeaturedStickerItem.KIND) {
            viewHolder = FeaturedStickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured, parent, false))
            val cardPreviewBinding = viewHolder.binding
            if (roundedCorners) {
                val cardViewInternal = cardPreviewBinding.internalCard
                // The cast requires internalCard's parent to be a FrameLayout in the inflated
                // layout; any other parent type throws ClassCastException here.
                val layoutParams = cardViewInternal.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                // Reassigning the params makes the view request a new layout, so the margin change
                // takes effect.
                cardViewInternal.layoutParams = layoutParams
                cardPreviewBinding.internalCard.radius = 0f
            }
        } else if (viewType == NewestStickersItem.KIND) {
            viewHolder = NewestRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured_newest, parent, false))
            applyFullSpan(viewHolder)
        } else if (viewType == WatchingStickersItem.KIND) {
            viewHolder = WatchingRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured_watching, parent, false))
            applyFullSpan(viewHolder)
        } else if (viewType == PopularFlagItem.KIND) {
            viewHolder = PopularViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured_most_popular, parent, false))
            applyFullSpan(viewHolder)
        } else {
            viewHolder = super.createOtherViewHolder(layoutInflater, parent, viewType)
        }
        return viewHolder
    }

    /**
     * Adds no mapping of its own; the view type comes entirely from the base adapter.
     */
    override fun getViewType(item: FeedItem<*>): Int {
        return super.getViewType(item)
    }

    /**
     * Matches on the holder class first and then on the item type. If the item does not match its
     * holder, the holder keeps whatever its previous bind left.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: FeedItem<*>) {
        if (holder is FeaturedStickerViewHolder) {
            if (item is FeaturedStickerItem) {
                if (item.value != null) {
                    // Copying value into a local keeps the null check valid for the click lambda,
                    // which captures this exact sticker.
                    val sticker = item.value
                    if (sticker != null) {
                        val binding = holder.binding
                        // Loads the MEDIUM thumbnail into the preview image.
                        ImageLoader.loadUrl(binding.preview, sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                        binding.card.setOnClickListener { featuredClickListener?.invoke(sticker) }
                    }
                }
            }
        } else if (holder is NewestRowViewHolder) {
            if (item is NewestStickersItem) {
                if (item.value != null) {
                    val stickers = item.value
                    if (stickers != null) {
                        val contentListBinding = holder.binding
                        // A new LinearLayoutManager and a new adapter are set on every bind, so a
                        // recycled row fully replaces its old list and listener wiring instead of
                        // updating them.
                        contentListBinding.contentList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                        // The row passes roundedCorners as it stands at bind time, and its lambda
                        // forwards each tap to whatever newestListener holds at that moment.
                        contentListBinding.contentList.adapter = NewestStickerAdapter(stickers, roundedCorners) {
                            newestListener?.invoke(it)
                        }
                    }
                }
            }
        } else if (holder is WatchingRowViewHolder) {
            if (item is WatchingStickersItem) {
                if (item.value != null) {
                    val binding = holder.binding
                    binding.contentRecyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                    // The row shows the stickers list of the WatchingPage held by the item, and
                    // taps go to watchingListener when they happen.
                    binding.contentRecyclerView.adapter = WatchingStickerAdapter(item.value.stickers, roundedCorners) {
                        watchingListener?.invoke(it)
                    }
                }
            }
        } else if (holder is PopularViewHolder) {
            if (item is PopularFlagItem) {
                // True shows the label and false hides it as GONE, so it takes no space; a null
                // value leaves the visibility unchanged from the last bind.
                if (item.value != null) holder.binding.popularTv.visibility = if (item.value) View.VISIBLE else View.GONE
            }
        } else {
            // Any other holder, including those made by the base adapter, is bound by the base
            // adapter.
            super.bindItem(holder, item)
        }
    }

    /**
     * Binds the featured card layout once per inflated view, so each bind reuses the found child
     * views.
     */
    class FeaturedStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: CardPreviewBinding

        init {
            binding = CardPreviewBinding.bind(itemView)
        }
    }

    class NewestRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ContentListBinding

        init {
            binding = ContentListBinding.bind(itemView)
        }
    }

    class WatchingRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ContentRecyclerBinding

        init {
            binding = ContentRecyclerBinding.bind(itemView)
        }
    }

    class PopularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PopularTextBinding

        init {
            binding = PopularTextBinding.bind(itemView)
        }
    }

    /**
     * Inner adapter for a newest row. Every position uses the same holder type, and the item count
     * equals the list size.
     */
    class NewestStickerAdapter(private val stickers: List<OnlineSticker>, private val roundedCorners: Boolean, private var listener: ((OnlineSticker) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NewestStickerViewHolder) {
                val cardPreviewBinding = holder.binding
                ImageLoader.loadUrl(cardPreviewBinding.preview, stickers[position].getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                // The tap reports the sticker at the position this holder was bound for.
                cardPreviewBinding.card.setOnClickListener { listener?.invoke(stickers[position]) }
            }
        }

        /**
         * Applies the same flat-card treatment as the featured card when roundedCorners is true,
         * using the same FrameLayout cast requirement.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder = NewestStickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured_newest_sticker, parent, false))
            val cardPreviewBinding = viewHolder.binding
            if (roundedCorners) {
                val cardViewInternal = cardPreviewBinding.internalCard
                val layoutParams: FrameLayout.LayoutParams = cardViewInternal.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                cardViewInternal.layoutParams = layoutParams
                cardPreviewBinding.internalCard.radius = 0f
            }
            return viewHolder
        }

        class NewestStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: CardPreviewBinding2

            init {
                binding = CardPreviewBinding2.bind(itemView)
            }
        }
    }

    /**
     * Inner adapter for a watching row. It works like NewestStickerAdapter but inflates the
     * watching sticker layout.
     */
    class WatchingStickerAdapter(private val stickers: List<OnlineSticker>, private val roundedCorners: Boolean, private var listener: ((OnlineSticker) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is WatchingStickerViewHolder) {
                val cardPreviewBinding = holder.binding
                ImageLoader.loadUrl(cardPreviewBinding.preview, stickers[position].getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                // The tap reports the sticker at the bound position to the listener given at
                // construction.
                cardPreviewBinding.card.setOnClickListener { listener?.invoke(stickers[position]) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder = WatchingStickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_featured_watching_sticker, parent, false))
            val binding = viewHolder.binding
            if (roundedCorners) {
                val cardViewInternal = binding.internalCard
                val layoutParams: FrameLayout.LayoutParams = cardViewInternal.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                cardViewInternal.layoutParams = layoutParams
                binding.internalCard.radius = 0f
            }
            return viewHolder
        }

        class WatchingStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: CardPreviewBinding2

            init {
                binding = CardPreviewBinding2.bind(itemView)
            }
        }
    }
}
