package com.bratelio.sticker.moudle.main.style.bookmark.mine

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * 滚动透明度监听器
 *
 * 用于监听用户滚动，更新标签透明度。
 *
 * @param threshold 阈值
 * @param activity 目标Activity
 * @param maxAlpha 最大透明度
 */
internal class BiddingScrollListener(
    private val threshold: Int,
    private val activity: MineBookmarkDetailActivity,
    private val maxAlpha: Float
) : RecyclerView.OnScrollListener() {

    /**
     * 当滚动时
     *
     * 根据滚动位置更新标签透明度。
     *
     * @param recyclerView 列表视图
     * @param dx x轴滚动距离
     * @param dy y轴滚动距离
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Clamped to zero so overscroll cannot give a negative offset.
        val offset = max(0, recyclerView.computeVerticalScrollOffset())
        val binding = activity.binding
        binding.ivUserMark.apply {
            // Alpha rises linearly with offset, e.g. threshold 200, offset 50, maxAlpha 1.0: 1 -
            // 150/200 = 0.25; past the threshold it stays at maxAlpha.
            alpha = if (offset > threshold) {
                // 超过阈值，设置最大透明度
                maxAlpha
            } else {
                // 计算过渡透明度
                maxAlpha * (1.0F - (threshold - offset) * 1.0F / threshold)
            }
        }
    }
}
