/*
 * Brackets the expand animation: at start the card becomes transparent with no elevation, and at
 * end the center view is shown and the fragment's isAnimating flag is cleared.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.Animator
import android.view.View
import androidx.core.content.ContextCompat
import com.style.personal.R
import databinding.MainNavigationV4Binding

/**
 * 展开动画监听器
 */
class ExpandAnimatorListener(
    private val binding: MainNavigationV4Binding,
    private val fragment: MainNavigationV4Fragment
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // The white background removed here is put back by ShrinkAnimatorUpdater while its
        // fraction is below 0.8.
        binding.cardView.apply {
            setCardBackgroundColor(
                ContextCompat.getColor(fragment.requireContext(), R.color.transparent)
            )
            cardElevation = 0f
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.centerView?.visibility = View.VISIBLE
        fragment.isAnimating = false
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
