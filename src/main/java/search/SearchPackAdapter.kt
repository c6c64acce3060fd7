/*
 * Extends PackBaseAdapter with its own row for StickerPackItem view types. The row binds the pack
 * name, author name and tray image, and sends row clicks to an optional callback. Other view types
 * and items go to the base adapter for both creation and binding.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSummaryBinding
import app.feeditem.FeedItem
import app.pack.feed.PackBaseAdapter
import app.ui.ImageLoader
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.util.ClickGuard

class SearchPackAdapter(
        private val layoutInflater: LayoutInflater,
        private var onPackClickListener: ((OnlineStickerPack) -> Unit)? = null
) : PackBaseAdapter(layoutInflater) {

    /**
     * Rows read this field at click time, so replacing it also changes what already-bound rows
     * call.
     */
    fun setOnPackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        this.onPackClickListener = listener
    }

    override fun createOtherViewHolder(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (StickerPackItem.isViewType(viewType)) {
            // Inflates with the constructor's layoutInflater; the inflater parameter is used only
            // by the base class.
            return PackViewHolder(layoutInflater.inflate(R.layout.item_search_pack, parent, false))
        }

        return super.createOtherViewHolder(inflater, parent, viewType)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: FeedItem<*>?) {
        if (holder is PackViewHolder && item is StickerPackItem) {
            // A selected item shows the empty placeholder and returns before super.bindItem, so
            // the base binding is skipped for it.
            if (item.selected) {
                holder.binding.emptyContainer.visibility = View.VISIBLE
                holder.binding.dataContainer.visibility = View.GONE
                return
            }

            // A non-selected StickerPackItem must carry a pack, or this throws.
            val pack = item.pack!!
            val binding = holder.binding
            binding.emptyContainer.visibility = View.GONE
            binding.dataContainer.visibility = View.VISIBLE
            binding.title.text = pack.name
            binding.name.text = pack.authorInfo.name

            ImageLoader.loadUrl(binding.preview, pack.trayImageFile)

            // Captures this pack; rebinding the row with a non-selected item replaces the
            // listener.
            holder.itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                onPackClickListener?.invoke(pack)
            }
        }

        // Reached for non-selected pack rows and for every other holder and item pair.
        super.bindItem(holder, item)
    }

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemSummaryBinding = ItemSummaryBinding.bind(itemView)
    }
}
