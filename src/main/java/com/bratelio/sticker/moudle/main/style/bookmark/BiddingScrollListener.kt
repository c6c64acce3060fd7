/*
 * Fades the title bar background in as the list scrolls: alpha rises linearly with vertical offset
 * and holds at maxAlpha once offset passes threshold.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import androidx.recyclerview.widget.RecyclerView

internal class BiddingScrollListener(
    private val threshold: Int,
    private val activity: StyleBookmarkDetailActivity,
    private val maxAlpha: Float,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val offset = maxOf(0, recyclerView.computeVerticalScrollOffset())
        val binding = activity.binding
        if (offset > threshold) {
            binding.titleBarBg.alpha = maxAlpha
        } else {
            // E.g. threshold 200, offset 50 gives ratio 0.75 and alpha 0.25 × maxAlpha.
            val ratio = (threshold - offset) * 1.0f / threshold
            binding.titleBarBg.alpha = maxAlpha * (1f - ratio)
        }
    }
}
