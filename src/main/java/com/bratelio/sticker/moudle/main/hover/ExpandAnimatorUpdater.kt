/*
 * Drives the expand step: each frame scales the center view's width and the content view's
 * vertical offset by the same animated fraction.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.ValueAnimator
import databinding.MainNavigationV4Binding

/**
 * 展开动画更新器
 */
internal class ExpandAnimatorUpdater(
    private val fragment: MainNavigationV4Fragment,
    private val binding: MainNavigationV4Binding,
    private val translationY: Float,
    private val centerTargetWidth: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        // 按进度调整中间视图宽度
        fragment.centerView?.let { centerView ->
            val lp = centerView.layoutParams
            // With centerTargetWidth 200 and fraction 0.25 the width becomes 50; the layout params
            // are reassigned so the change is laid out.
            lp.width = (centerTargetWidth * fraction).toInt()
            centerView.layoutParams = lp
        }

        // 按进度平移内容视图
        binding.contentView.translationY = translationY * fraction
    }
}
