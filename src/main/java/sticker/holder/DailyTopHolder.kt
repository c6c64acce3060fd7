/*
 * Binds the shared sticker row for a daily-top list. Author and time are always hidden. For online
 * stickers, the download and share counts are shown in short form with leading icons, and the menu
 * icon and button are re-anchored beside the count row. Any exception during that setup is logged
 * under the class tag, which can leave the row partly styled.
 */
package sticker.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.binding.StickerItemBinding
import base.BaseStickerHolder
import com.style.personal.R
import base.OnlineStickerItem
import items.StickerItem
import logging.Logger2
import com.calrolin.common.utils.DensityUtils
import app.ui.CountFormatter

class DailyTopHolder : BaseStickerHolder() {
    private val tag = "DailyTopVh"

    override fun bind(binding: StickerItemBinding, stickerItem: StickerItem<*>) {
        binding.author.visibility = View.GONE
        binding.time.visibility = View.GONE
        // Items that are not online stickers only have the two views hidden; counts and menu keep
        // whatever state the layout already had.
        if (stickerItem is OnlineStickerItem) {
            try {
                val sticker = stickerItem.sticker
                val tf = ResourcesCompat.getFont(binding.root.context,R.font.opensans_semibold)
                // Counts are converted to strings and shortened by CountFormatter, so the K-style
                // formatting rule lives there.
                binding.downloadCount.text =
                    CountFormatter.formatCountAsK(sticker.getdCount().toString())
                binding.downloadCount.typeface = tf
                binding.shareCount.text =
                    CountFormatter.formatCountAsK(sticker.getsCount().toString())
                binding.shareCount.typeface = tf
                val drawable1 = binding.root.context.resources.getDrawable(R.drawable.icon_sl_dow)
                val drawable2 = binding.root.context.resources.getDrawable(R.drawable.icon_sl_share)
                // Icons sit on the start side at their intrinsic size, with 2dp between icon and
                // number.
                binding.downloadCount.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                binding.shareCount.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
                binding.shareCount.compoundDrawablePadding = DensityUtils.dpToPx(2f)
                binding.downloadCount.compoundDrawablePadding = DensityUtils.dpToPx(2f)
                binding.menuView.setImageResource(R.drawable.icon_sl_more)
                // Center the menu vertically on the count row and pin it to the parent's end
                val params = binding.menuView.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    params.topToTop = R.id.count_layout
                    params.bottomToBottom = R.id.count_layout
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMarginEnd(DensityUtils.dpToPx(20f))
                }

                val btnParams = binding.menuBtn.layoutParams
                if (btnParams is ConstraintLayout.LayoutParams) {
                    btnParams.topToTop = R.id.count_layout
                    btnParams.bottomToBottom = R.id.count_layout
                    btnParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    btnParams.setMarginEnd(DensityUtils.dpToPx(20f))
                }
                // Reassigning the menu params requests a layout pass so the new constraints and
                // margin apply.
                binding.menuView.layoutParams = params
            } catch (e: Exception) {
                Logger2.error(tag,e)
            }
        }
    }
}
