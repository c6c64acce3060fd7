/*
 * Binds the view model's current pack list to rows showing name, sticker count, an animated marker
 * and a radio button checked for the selected pack. The adapter keeps no list of its own and reads
 * packs.value on every call, so its owner must notify it when that flow changes. Row taps go to
 * the view model's selectPack.
 */
package telraTor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.StickerPack
import app.binding.TelraTorItemBinding
import packstore.PackSaveHelper

internal class PackListAdapter(
    private val viewModel: TelraTorBottomSheetViewModel
) : RecyclerView.Adapter<PackListAdapter.PackViewHolder>() {
    val packs: List<StickerPack>
        get() = viewModel.packs.value

    override fun getItemCount() = packs.size

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        val stickerPack = packs[position]
        holder.binding.packName.text = stickerPack.name
        holder.binding.packNums.text = "${PackSaveHelper.getStickerCount(stickerPack)} Stickers"
        holder.binding.radioButton.isChecked =
            viewModel.selectedPack.value?.identifier == stickerPack.identifier
        // The radio button ignores taps so that selection changes only through the row listener
        // and the view model.
        holder.binding.radioButton.setClickable(false)
        holder.binding.packIsAnim.visibility =
            if (stickerPack.isAnimatedStickerPack) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            viewModel.selectPack(stickerPack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PackViewHolder(
        TelraTorItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .root,
    )

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: TelraTorItemBinding = TelraTorItemBinding.bind(itemView)
    }
}
