/*
 * Shows a grid of stickers, draws a mask over any sticker whose id is not in the selected list,
 * and reports sticker taps. setStickers replaces the stickers and the selection together, and
 * setSelectedIds changes only the selection. Both redraw every row. Card size and spacing depend
 * on the column count at the moment each holder is created.
 */
package gacha

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.GachaStickerItemBinding
import app.ui.ImageLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.util.ClickGuard

class StickerGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class StickerViewHolder(val binding: GachaStickerItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val stickers = arrayListOf<OnlineStickerPack.Sticker>()
    private var stickerClickListener: ((sticker: OnlineStickerPack.Sticker) -> Unit)? = null
    /**
     * Read only in onCreateViewHolder; 4 and any other value give different card styling.
     */
    private var columnCount: Int = 4
    /**
     * Ids of stickers drawn without the mask.
     */
    private val selectedIds = arrayListOf<String>()

    fun setSelectedIds(ids: List<String>) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        notifyDataSetChanged()
    }

    /**
     * Both lists are replaced before the single redraw, so no frame shows new stickers with the
     * old selection.
     */
    fun setStickers(data: List<OnlineStickerPack.Sticker>, existIds: List<String>) {
        stickers.clear()
        stickers.addAll(data)
        selectedIds.clear()
        selectedIds.addAll(existIds)
        notifyDataSetChanged()
    }

    fun setOnStickerClickListener(listener: (sticker: OnlineStickerPack.Sticker) -> Unit) {
        stickerClickListener = listener
    }

    /**
     * Triggers no redraw, and holders already created keep their old styling, so this must be set
     * before holders are created.
     */
    fun setColumnCount(column: Int) {
        columnCount = column
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StickerViewHolder -> {
                val binding = holder.binding
                val item = stickers[position]
                // The mask is visible for stickers not in selectedIds and hidden for those in it.
                binding.mask.visibility = if (selectedIds.contains(item.id)) View.GONE else View.VISIBLE
                ImageLoader.loadUrl(binding.preview, item.thumb ?: item.original)
                binding.card.setOnClickListener {
                    // Clicks that ClickGuard.isFastClick flags are dropped.
                    if (!ClickGuard.isFastClick(it)) {
                        stickerClickListener?.invoke(item)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = GachaStickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // With 4 columns the card gets a 3dp radius, 6dp horizontal and 7.5dp vertical margins.
        // Any other count gets 4dp, 7.5dp and 6dp.
        binding.card.setRadius(ClickGuard.dp(if (columnCount == 4) 3f else 4f).toFloat())
        // The cast requires the card's parent in the item layout to be a FrameLayout; any other
        // parent throws a ClassCastException here.
        val layoutParams = binding.card.layoutParams as FrameLayout.LayoutParams
        val horizontalMargin = if (columnCount == 4) ClickGuard.dp(6f) else ClickGuard.dp(7.5f)
        val verticalMargin = if (columnCount == 4) ClickGuard.dp(7.5f) else ClickGuard.dp(6f)
        layoutParams.setMargins(
            horizontalMargin,
            verticalMargin,
            horizontalMargin,
            verticalMargin
        )
        binding.card.layoutParams = layoutParams
        return StickerViewHolder(binding)
    }

}
