/*
 * Shows one preview image per sticker pack and marks the selected pack with an indicator,
 * reporting taps by position. setPacks replaces the list and redraws every row. setSelectedIndex
 * moves the indicator by redrawing only the old row and the new row. The click listener is read at
 * tap time, so it can be set before or after binding.
 */
package gacha

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewIndicatorBinding
import app.ui.ImageLoader
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineStickerPack

class PackHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var packs = emptyList<OnlineStickerPack>()
    private var selectedIndex = 0
    private var itemClickListener: ((position: Int) -> Unit)? = null

    fun setPacks(data: List<OnlineStickerPack>) {
        this.packs = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * When index equals the previous one, the same row is simply notified twice.
     */
    fun setSelectedIndex(index: Int) {
        val prev = selectedIndex
        this.selectedIndex = index
        notifyItemChanged(prev)
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int {
        return packs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val binding = holder.binding
                val pack = packs[position]
                // Uses the tray image unless it is null or blank, then the first sticker's thumb,
                // then its original. With no stickers the location is null.
                val location = pack.trayImageFile.takeIf {
                    !it.isNullOrBlank()
                } ?: (pack.stickers?.firstOrNull()?.thumb
                    ?: pack.stickers?.firstOrNull()?.original)
                ImageLoader.loadUrl(binding.preview, location)
                binding.preview.setOnClickListener {
                    // The position is captured at bind time. setPacks rebinds every row, so the
                    // captured positions stay in step with the list.
                    itemClickListener?.invoke(position)
                }
                binding.indicator.visibility = if (selectedIndex == position) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is not checked.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pack_gacha_header, parent, false)
        return HeaderViewHolder(view)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = PreviewIndicatorBinding.bind(itemView)
    }

}
