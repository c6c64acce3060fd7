/*
 * Adapts the shared sticker row into a compact form. It hides the author and count views, swaps in
 * the more icon with a 20dp end margin, and restyles the time label. The sticker item itself is
 * never read.
 */
package sticker.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.binding.StickerItemBinding
import base.BaseStickerHolder
import com.style.personal.R
import items.StickerItem
import com.calrolin.common.utils.DensityUtils

class CompactStickerHolder : BaseStickerHolder() {
    override fun bind(binding: StickerItemBinding, stickerItem: StickerItem<*>) {
        binding.author.visibility = View.GONE
        binding.countLayout.visibility = View.GONE

        binding.menuView.setImageResource(R.drawable.icon_sl_more)
        // Margins change only when the parent is a ConstraintLayout; other params leave the margin
        // untouched.
        val params = binding.menuView.layoutParams
        if (params is ConstraintLayout.LayoutParams) {
            params.setMarginEnd(DensityUtils.dpToPx(20f))
        }

        val btnParams = binding.menuBtn.layoutParams
        if (btnParams is ConstraintLayout.LayoutParams) {
            btnParams.setMarginEnd(DensityUtils.dpToPx(20f))
        }
        val typeface = ResourcesCompat.getFont(binding.root.context, R.font.opensans_semibold)
        val timeView = binding.time
        // Time text becomes 10sp semibold in the hint color; the one-argument setTextSize takes
        // scaled pixels.
        timeView.setTextColor(timeView.resources.getColor(R.color.design_hint))
        timeView.setTextSize(10f)
        timeView.setTypeface(typeface)
        val timeParams = timeView.layoutParams
        if(timeParams is ConstraintLayout.LayoutParams) {
            timeParams.leftMargin = DensityUtils.dpToPx(5f)
        }
        // Reassigning the params requests a layout pass so the 5dp left margin takes effect.
        timeView.setLayoutParams(timeParams)
    }
}
