/*
 * Each frame finds the selected tab's shadow view by its "<key>_shadow" tag and toggles its
 * visibility rather than its alpha.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.ValueAnimator
import android.view.View
import databinding.MainNavigationV4Binding
import app.util.ClickGuard

/**
 * 阴影可见性更新器
 */
internal class ShadowAlphaUpdater(
    private val binding: MainNavigationV4Binding,
    private val fragment: MainNavigationV4Fragment
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        val shadowView = binding.tabContainer.findViewWithTag<View>(
            fragment.contentConfig.selectedTab.key + "_shadow"
        )
        shadowView?.let {
            // Shown only once the fraction passes 0.2; a missing tagged view is ignored.
            ClickGuard.setVisible(it, fraction > 0.2f)
        }
    }
}
