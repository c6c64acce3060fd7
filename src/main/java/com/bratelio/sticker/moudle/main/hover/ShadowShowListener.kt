/*
 * Shows the selected tab's shadow when an animation starts and clears the fragment's isAnimating
 * flag when it ends.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.Animator
import android.view.View
import databinding.MainNavigationV4Binding

/**
 * 阴影显示监听器
 */
class ShadowShowListener(
    private val binding: MainNavigationV4Binding,
    private val fragment: MainNavigationV4Fragment
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // The shadow is found by the same "<key>_shadow" tag that ShadowAlphaUpdater uses, so both
        // act on one view.
        val shadowView = binding.tabContainer.findViewWithTag<View>(
            fragment.contentConfig.selectedTab.key + "_shadow"
        )
        shadowView?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.isAnimating = false
    }

    override fun onAnimationCancel(animation: Animator) {
        // 无需处理取消事件
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 无需处理重复事件
    }
}
