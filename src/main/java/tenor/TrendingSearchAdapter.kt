/*
 * Shows trending and search results as autoplaying GIF previews in the same row layout, under an
 * optional header view, and passes the chosen GIF to one listener. Each row is a FeedItem wrapper
 * whose getKind value serves as the RecyclerView view type. createOtherViewHolder matches that
 * value with isType, and bindItem picks its branch by holder and item class. Any other type goes
 * to FeedAdapter.
 */
package tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewItemBinding
import com.facebook.drawee.backends.pipeline.Fresco
import app.feeditem.FeedItem
import app.feeditem.IntFeedItem
import com.style.personal.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.pojo.TenorSearchResult
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.pojo.TenorTrendingResult
import app.ui.StringUtils
import app.util.ClickGuard

class TrendingSearchAdapter(private val layoutInflater2: LayoutInflater) : FeedAdapter(layoutInflater2) {


    /**
     * The listener receives the full GIF URL, the media, and a term id built as "sticker_tenor_"
     * followed by the result id.
     */
    private var onGifSelected: ((url: String, media: TenorTrendingMedia, termId: String) -> Unit)? = null
    private var headerView: View? = null

    /**
     * The header holder wraps the view stored here, so this must be called before the header row
     * is created.
     */
    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        this.header = IntFeedItem(BaseListAdapter.headerType)
    }

    /**
     * Removes, rather than keeps, every trending or search result whose id is in TenorReportRepository.
     * Rows of other types are never touched.
     */
    fun applyFilter() {
        // There is nothing to remove from an empty adapter.
        if (isEmpty) return
        val items = items
        val filterItems = mutableListOf<FeedItem<*>>()
        // The report ids are read once per call and checked against every row.
        val reportIds = TenorReportRepository.getReportIds()
        for (feedItem in items) {
            if (feedItem is SearchResultItem) {
                val id = feedItem.item.id
                // A null or empty id never matches, so a row without an id is always kept.
                if (id != null && !StringUtils.isEmpty(id) && reportIds.contains(id)) {
                    filterItems.add(feedItem)
                }
            } else if (feedItem is TrendingResultItem) {
                val id = feedItem.item.id
                if (id != null && !StringUtils.isEmpty(id) && reportIds.contains(id)) {
                    filterItems.add(feedItem)
                }
            }
        }
        removeItems(filterItems)
        // Removed rows are not tracked by position, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    fun setOnGifSelectedListener(listener: ((url: String, media: TenorTrendingMedia, termId: String) -> Unit)?) {
        this.onGifSelected = listener
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val viewHolder = BaseViewHolder(headerView)
        setFullSpan2(viewHolder)
        return viewHolder
    }

    override fun createOtherViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getKind. Both result kinds inflate the same layout into a
        // GifViewHolder.
        return if (TrendingResultItem.isType(viewType)) {
            val itemView = layoutInflater2.inflate(R.layout.item_tenor_trending, parent, false)
            GifViewHolder(itemView)
        } else if (SearchResultItem.isType(viewType)) {
            val itemView = layoutInflater2.inflate(R.layout.item_tenor_trending, parent, false)
            GifViewHolder(itemView)
        } else {
            super.createOtherViewHolder(inflater, parent, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, feedItem: FeedItem<*>) {
        if (holder is GifViewHolder && feedItem is TrendingResultItem) {
            val resultItem = feedItem.item
            // The preview loads the small nanogif rendition. A tap sends the full gif URL instead.
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(resultItem.media?.nanogif?.url)
                .setAutoPlayAnimations(true)
                .build()

            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                // If the gif URL is missing, the tap does nothing. A null id gives the term
                // "sticker_tenor_null".
                resultItem.media?.gif?.url?.let { url ->
                    onGifSelected?.invoke(url, resultItem.media!!, "sticker_tenor_${resultItem.id}")
                }
            }
        } else if (holder is GifViewHolder && feedItem is SearchResultItem) {
            // This branch does the same as the trending branch, but it reads a search result.
            val resultItem = feedItem.item
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(resultItem.media?.nanogif?.url)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                resultItem.media?.gif?.url?.let { url ->
                    onGifSelected?.invoke(url, resultItem.media!!, "sticker_tenor_${resultItem.id}")
                }
            }
        } else {
            // Header rows and base feed rows fall through to the base class.
            super.bindItem(holder, feedItem)
        }
    }

    class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PreviewItemBinding

        init {
            binding = PreviewItemBinding.bind(itemView)
        }
    }

    //趋势
    class TrendingResultItem(private val result: TenorTrendingResult) : FeedItem<TenorTrendingResult>(result) {
        val item: TenorTrendingResult
            get() = result

        /**
         * This value must match isType below. It also differs from SearchResultItem's kind, so the
         * two row types stay apart.
         */
        override fun getKind(): Int = 712852259

        companion object {
            fun isType(type: Int): Boolean {
                return 712852259 == type
            }

        }
    }

    //搜索
    class SearchResultItem(private val result: TenorSearchResult) : FeedItem<TenorSearchResult>(result) {
        val item: TenorSearchResult
            get() = result

        /**
         * This value must match isType below and differ from TrendingResultItem's kind.
         */
        override fun getKind(): Int = 934636003

        companion object {
            fun isType(type: Int): Boolean {
                return 934636003 == type
            }

        }
    }
}
