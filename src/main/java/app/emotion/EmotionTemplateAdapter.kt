/*
 * Paging adapter for the template grid, which renders two kinds of rows. The add tile is
 * recognised by a sticker whose id equals the marker constant; every other row is a sticker
 * preview. Each kind gets its own layout and holder. Clicks go out through two settable listeners,
 * and the add tile ignores taps that come too fast.
 */
package app.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.DraweePreviewBinding
import app.binding.PreviewImageBinding
import app.ui.ImageLoader
import app.util.ClickGuard
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker

class EmotionTemplateAdapter : PagingDataAdapter<OnlineSticker, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<OnlineSticker>() {
        /**
         * The add tile matches only the add tile, and two stickers count as the same item only
         * when their ids are equal.
         */
        override fun areItemsTheSame(
            oldItem: OnlineSticker,
            newItem: OnlineSticker
        ): Boolean {
            return if (oldItem.id == DIY_ADD_ID) {
                newItem.id == DIY_ADD_ID
            } else {
                newItem.id == oldItem.id
            }
        }

        override fun areContentsTheSame(
            oldItem: OnlineSticker,
            newItem: OnlineSticker
        ): Boolean {
            // Contents count as equal whenever ids match, so a sticker whose other fields change
            // keeps its bound view and is not rebound.
            return oldItem.id == newItem.id
        }
    }
) {

    // Both listeners are set by the host; while either is null, the matching click does nothing.
    var onAddClickListener: (() -> Unit)? = null
    var onStickerClickListener: ((OnlineSticker)-> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // getItem returns null for a placeholder, and such a position is treated as a sticker row.
        return if (getItem(position)?.id == DIY_ADD_ID) {
            VIEW_TYPE_ADD
        } else {
            VIEW_TYPE_STICKER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ADD) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_emotion_template_add, parent, false)
            AddViewHolder(view)
        } else  {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_emotion_template_sticker, parent, false)
            StickerViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            // The listener is set again on every bind, replacing the previous one on a recycled
            // view.
            holder.itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                onAddClickListener?.invoke()
            }
        } else if (holder is StickerViewHolder) {
            val binding = holder.binding
            // Loads the medium thumbnail and captures this item in the click handler, so the
            // callback receives the sticker bound at that time.
            getItem(position)?.let { item ->
                ImageLoader.loadUrl(binding.preview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                binding.preview.setOnClickListener {
                    onStickerClickListener?.invoke(item)
                }
            }
        }

    }

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = DraweePreviewBinding.bind(itemView)
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PreviewImageBinding.bind(itemView)
    }

    companion object {
        /**
         * Both the diff comparisons and the view-type choice identify the add tile by this id.
         */
        private const val DIY_ADD_ID = "Add"
        private const val VIEW_TYPE_ADD = 0
        private const val VIEW_TYPE_STICKER = 1
    }
}
