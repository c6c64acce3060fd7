/*
 * Shows the view model's stickers as a grid that can start with an extra "add" cell, and lets the
 * user multi-select them. getItemViewType, getItemCount and onBindViewHolder all apply the same
 * one-cell offset when the add cell is present, so adapter positions map onto sticker indexes.
 * Tapping a sticker toggles its index in selectedIndexes by emitting a fresh list from
 * viewModelScope and then calls onPicClick. The order of that list sets the number drawn on each
 * selected sticker.
 */
package te

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.style.personal.R
import kotlinx.coroutines.launch
import app.ui.ImageLoader
import app.ui.ToastUtils
import app.ext.dp
import drawable.TextBadgeDrawable
import app.binding.PictureItemBinding
import app.binding.StickerAddBinding
import elvatia.ElvaTiaViewModel
import core.AppContext

/**
 * Grid of stickers to pick from; unless [withoutAddItem] is set, position 0 is an "add" cell.
 */
class ElvaTiaAdapter(
    val viewModel: ElvaTiaViewModel,
    private var withoutAddItem: Boolean,
    private val onAddClick: () -> Unit,
    private val onPicClick: () -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must differ from the default type 0 returned by super.getItemViewType, so that
     * onCreateViewHolder can tell the add cell apart from sticker cells.
     */
    private val addViewType = 128

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && !withoutAddItem) {
            addViewType
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == addViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pack_detail_add, parent, false)
            return AddViewHolder(view)
        }
        val itemView = PictureItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return StickerViewHolder(itemView.root)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This test must match the one in getItemViewType; otherwise the AddViewHolder at position
        // 0 would reach the StickerViewHolder cast below and throw.
        if (position == 0 && !withoutAddItem) {
            holder.itemView.setOnClickListener { onAddClicked(it) }
            return
        }
        holder as StickerViewHolder

        // With the add cell present, adapter position 3 maps to sticker index 2; without it, the
        // two are the same.
        val realPos = if (withoutAddItem) position else position - 1

        holder.bindSelection(realPos, viewModel.selectedIndexes.value)
        val data = viewModel.stickers.value
        val uri = data[realPos].uri
        ImageLoader.loadUri(holder.binding.preview, uri)
        holder.itemView.setOnClickListener { onStickerClicked(holder, realPos, it) }
    }

    /**
     * Adds one to the sticker count for the add cell, which keeps the last adapter position mapped
     * to the last sticker.
     */
    override fun getItemCount(): Int {
        return if (withoutAddItem) {
            viewModel.stickers.value.size
        } else {
            viewModel.stickers.value.size + 1
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAddClicked(view: View) {
        onAddClick()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStickerClicked(holder: StickerViewHolder, position: Int, view: View) {
        // The limit counts stickers already in the pack plus the current selection, so a pack of
        // 25 with 5 selected gives 30 and blocks a sixth pick.
        val selectedSize = viewModel.selectedIndexes.value.size
        val pack = viewModel.stickerPack

        // A pack holds at most 30 stickers; only new selections are limited
        if (!viewModel.selectedIndexes.value.contains(position) &&
            selectedSize + (pack?.stickers?.size ?: 0) >= 30
        ) {
            ToastUtils.showShort(
                holder.itemView.context,
                AppContext.get().getString(R.string.max_30_tip)
            )
            return
        }
        // Deselecting is never blocked by the limit, because the check above only applies when the
        // position is not yet selected.
        if (viewModel.selectedIndexes.value.contains(position)) {
            val list = viewModel.selectedIndexes.value.toMutableList()
            // On a MutableList<Int>, remove takes the value, so this drops the sticker index
            // itself rather than the element at that list index.
            list.remove(position)

            viewModel.viewModelScope.launch {
                viewModel.selectedIndexes.emit(list)
            }
        } else {
            val list = viewModel.selectedIndexes.value.toMutableList()
            // A new index goes at the end of the list, so badge numbers follow the order of the
            // taps.
            list.add(position)

            viewModel.viewModelScope.launch {
                viewModel.selectedIndexes.emit(list)
            }
        }

        onPicClick()
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = StickerAddBinding.bind(itemView)
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PictureItemBinding = PictureItemBinding.bind(itemView)

        // Shows the 1-based selection order on selected items, an empty grey badge otherwise
        fun bindSelection(
            position: Int, num: List<Int>,
        ) {
            // For example, num = [4, 1] and position 1 gives indexOf 1, so the badge shows "2".
            if (num.contains(position)) {
                val textDrawable =
                    TextBadgeDrawable.builder()
                        .beginConfig()
                        .fontSize(dp(11f))
                        .bold()
                        .endConfig()
                        .buildRound(
                            (num.indexOf(position) + 1).toString(),
                            ContextCompat.getColor(itemView.context, R.color.colorAccent)
                        )
                binding.multiNum.setImageDrawable(textDrawable)
            } else {
                // Unselected cells still get an empty grey badge, which replaces any number left
                // on a recycled view.
                val textDrawable =
                    TextBadgeDrawable.builder()
                        .beginConfig()
                        .fontSize(dp(11f))
                        .bold()
                        .endConfig()
                        .buildRound(
                            "",
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.grey
                            )
                        )
                binding.multiNum.setImageDrawable(
                    textDrawable

                )
            }
        }
    }

}
