/*
 * Shows sticker image files in a RecyclerView, one inflated item_style_mine_my_show_sticker row
 * per file. setFiles replaces the whole backing list and redraws every row.
 * setOnStickerClickListener stores a callback that each bind hands to its row. On bind a row loads
 * the file as an image and shows the lock icon when StickerHelper.isArchived is false for
 * i_2.j(file). On click it passes i_2.j(file) to the callback unless ClickUtils.shouldIgnoreClick
 * rejects the click.
 */
package app.sticker.pack

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.binding.LockPreviewBinding
import app.sticker2.StickerHelper
import app.ui.ClickUtils
import app.ui.ImageLoader
import app.util.ClickGuard
import com.style.personal.R
import java.io.File
import xi.i_2

@StabilityInferred(parameters = 0)
class StickerAdapter(
    private val inflater: LayoutInflater,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class StickerViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val root = itemView
        private val binding = LockPreviewBinding.bind(itemView)

        fun bind(
            file: File,
            l: ((String) -> Unit)?,
        ) {
            ImageLoader.loadUri(binding.previewImage, Uri.fromFile(file))
            // The listener is replaced on every bind, so a recycled row always reports the file it
            // now shows.
            root.setOnClickListener {
                if (ClickUtils.shouldIgnoreClick(it)) return@setOnClickListener
                l?.invoke(i_2.j(file))
            }
            val showLock = !StickerHelper.isArchived(i_2.j(file))
            ClickGuard.setVisible(binding.lockIv, showLock)
        }
    }

    private val files: MutableList<File> = ArrayList()
    /**
     * Each row captures this at bind time; a later change reaches a row only when it is bound
     * again.
     */
    private var onStickerClick: ((String) -> Unit)? = null

    /**
     * The incoming list is copied, so later changes to the caller's list don't reach the adapter
     * until setFiles is called again.
     */
    fun setFiles(data: List<File>) {
        files.clear()
        files.addAll(data)
        // Every row is rebound; there is no diffing of old and new lists.
        notifyDataSetChanged()
    }

    fun setOnStickerClickListener(l: ((String) -> Unit)?) {
        onStickerClick = l
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(
                R.layout.item_style_mine_my_show_sticker,
                parent,
                false,
            )
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // onCreateViewHolder only ever returns StickerViewHolder, so this check always passes.
        if (holder is StickerViewHolder) {
            val file = files[position]
            holder.bind(file, onStickerClick)
        }
    }
}
