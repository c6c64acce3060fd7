/*
 * Shows sticker previews from a list of strings, each either a file path or a sticker id resolved
 * through the local pack store. setItems replaces the whole list and redraws it. Each bound cell
 * sizes itself from the screen width and the item count, and a debounced tap passes the item's
 * string to the click listener.
 */
package telraTor

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import app.binding.PreviewFrameBinding
import storage.LocalPackStore
import app.util.ClickGuard
import app.ui.FileUtils
import app.ui.ImageLoader
import java.io.File

class SaveStickerAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<String>()
    /**
     * Receives the tapped item's string; while it is null, taps do nothing.
     */
    private var onItemClickListener: ((itemId: String) -> Unit)? = null
    fun setItems(newItems: List<String>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
    /**
     * A string naming an existing file is loaded straight from disk; any other string is looked up
     * in the local pack store, which may return null.
     */
    private fun getImageUri(itemId: String): Uri? {
        if (FileUtils.isFileExists(itemId)) {
            return Uri.fromFile(File(itemId))
        }
        return LocalPackStore.getStickerUri(itemId)
    }
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StickerViewHolder) {
            val itemId: String = items[position]
            holder.itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                onItemClickListener?.invoke(itemId)
            }
            val binding = holder.binding
            binding.container.run {
                val layoutParam = this.layoutParams
                val width = IoUtils.getScreenWidth(holder.itemView.context) / 3
                // Cells take a third of the screen width, e.g. 360 px on a 1080 px screen, shrunk
                // by 15 dp when there are more than six items. Height is forced to the width only
                // below six items, so exactly six keeps the layout's own height.
                layoutParam.width = if (items.size > 6) width - ClickGuard.dpToPx(15f) else width
                if (items.size < 6) {
                    layoutParam.height = width
                }
                this.layoutParams = layoutParam
            }
            ImageLoader.loadUri(holder.binding.preview, getImageUri(itemId))
        }
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_editor_save_sticker,
            parent,
            false
        )
        return StickerViewHolder(view)
    }
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PreviewFrameBinding = PreviewFrameBinding.bind(itemView)
    }
}
