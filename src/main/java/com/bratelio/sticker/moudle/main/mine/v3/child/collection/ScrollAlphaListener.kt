/*
 * Scroll listener that fades the detail header's background in as the list scrolls. The alpha
 * grows linearly from 0 at the top to maxAlpha at threshold pixels, and stays at maxAlpha beyond
 * that.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import androidx.recyclerview.widget.RecyclerView

class ScrollAlphaListener internal constructor(
    private val threshold: Int,
    private val activity: MineCollectionDetailActivity,
    private val maxAlpha: Float
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Negative offsets are clamped to 0, so the alpha never drops below 0.
        val offset = maxOf(0, recyclerView.computeVerticalScrollOffset())
        val binding = activity.binding
        if (offset > threshold) {
            binding.clUserInfo.alpha = maxAlpha
        } else {
            // Fades the header in proportionally to the scrolled distance.
            val ratio = maxAlpha * (1.0f - (threshold - offset) * 1.0f / threshold)
            binding.clUserInfo.alpha = ratio
        }
    }
}
