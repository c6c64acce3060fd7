package app.sticker.publish

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewProgressBinding
import app.blocklist.LocalStickerHelper
import storage.LocalPackStore
import app.ui.FileUtils
import app.ui.ImageLoader
import app.util.ClickGuard
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import java.io.File

/**
 * Adapter for displaying header images at the top of the sticker list.
 */
class StickerHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback invoked when an item is clicked.
     */
    var itemClickListener: ((ListItem) -> Unit)? = null

    private val items = mutableListOf<ListItem>()

    /**
     * Handle click event for a list item.
     *
     * @param current The item that was clicked.
     * @param view The view that was clicked.
     */
    private fun onItemClicked(current: ListItem, view: View) {
        itemClickListener?.invoke(current)
    }

    /**
     * Submit a new list of items to display.
     *
     * @param value The list of items to display.
     */
    fun submitItems(value: List<ListItem>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is StickerViewHolder) {
            return
        }

        val binding = holder.binding
        when (val item = items[position]) {
            is UrlItem -> {
                binding.root.setOnClickListener { onItemClicked(item, it) }
                val file = item.data
                val uri = if (FileUtils.isLocalFile(file)) {
                    Uri.fromFile(File(file))
                } else {
                    LocalPackStore.uriForLocalPack(file)
                }
                ClickGuard.setGone(binding.progressContainer, true)
                val stickerId = LocalStickerHelper.extractStickerId(uri.toString())
                if (stickerId == null || stickerId.isBlank()) {
                    ImageLoader.loadUri(binding.preview, uri)
                    binding.preview.tag = null
                } else {
                    val tag = binding.preview.tag
                    if (tag != stickerId) {
                        ImageLoader.loadUri(binding.preview, uri)
                        binding.preview.tag = stickerId
                    }
                }
            }

            is StickerItem -> {
                binding.root.setOnClickListener { onItemClicked(item, it) }
                ClickGuard.setGone(binding.progressContainer, false)
                val url = item.sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                val tag = binding.preview.tag
                if (tag != item.sticker.id) {
                    ImageLoader.loadUrl(binding.preview, url)
                    binding.preview.tag = item.sticker.id
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pack_make_header_sticker, parent, false)
        return StickerViewHolder(layout)
    }

    /**
     * ViewHolder for sticker header items.
     *
     * @property binding The view binding for this holder.
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PreviewProgressBinding = PreviewProgressBinding.bind(itemView)
    }
}
