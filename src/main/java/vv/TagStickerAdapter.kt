/*
 * Pages online stickers into a grid of item_tag_sticker cells, loading each picture and wiring its
 * two buttons to listeners the screen sets. The listeners are read when a click happens. A
 * listener set after cells are bound therefore still takes effect, and clicks before any is set do
 * nothing.
 */
package vv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.ImageLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.view.SimpleDraweeView
import com.style.personal.R

/** The tag sticker grid: a sticker's picture opens it, its menu button the item menu. */
class TagStickerAdapter : PagingDataAdapter<OnlineSticker, TagStickerAdapter.Holder>(Diff) {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes cell creation fail at once if the layout lacks preview or menu.
         */
        val preview: SimpleDraweeView = view.findViewById(R.id.preview)!!
        val menu: View = view.findViewById(R.id.menu)!!
    }

    private object Diff : DiffUtil.ItemCallback<OnlineSticker>() {
        override fun areItemsTheSame(a: OnlineSticker, b: OnlineSticker) = a.id == b.id
        /**
         * Contents count as equal when the thumbs match, so changes to other fields cause no
         * rebind.
         */
        override fun areContentsTheSame(a: OnlineSticker, b: OnlineSticker) = a.thumb == b.thumb
    }

    private var onStickerClick: ((OnlineSticker) -> Unit)? = null
    private var onItemMenuClick: ((OnlineSticker, View) -> Unit)? = null

    fun setOnStickerClick(listener: (OnlineSticker) -> Unit) {
        onStickerClick = listener
    }

    fun setOnItemMenuClick(listener: (OnlineSticker, View) -> Unit) {
        onItemMenuClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_sticker, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sticker = getItem(position) ?: return
        // Falls back to the original image when the sticker has no thumb.
        ImageLoader.loadUrl(holder.preview, sticker.thumb ?: sticker.original)
        holder.preview.setOnClickListener { onStickerClick?.invoke(sticker) }
        // The clicked menu view is passed along with its sticker.
        holder.menu.setOnClickListener { onItemMenuClick?.invoke(sticker, it) }
    }
}
