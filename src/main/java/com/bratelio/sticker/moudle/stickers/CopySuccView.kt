/*
 * A frame layout that inflates its own content when built and plays an animation in it, handing
 * the caller's onEnd to that animation through an EndAnimatorListener.
 */
package com.bratelio.sticker.moudle.stickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.CopySuccBinding

class CopySuccView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * attachToParent is true, so the inflated layout becomes this view's child at once and binding
     * keeps its views for later calls.
     */
    private val binding = CopySuccBinding.inflate(LayoutInflater.from(context), this, true)

    fun playCopyAnimation(onEnd: () -> Unit) {
        // Restart from the beginning if a previous run is still going
        if (binding.animationView.isAnimating) {
            binding.animationView.cancelAnimation()
        }
        // onEnd runs only from the end event, not right after this call returns.
        binding.animationView.removeAllAnimatorListeners()
        binding.animationView.addAnimatorListener(EndAnimatorListener(onEnd))
        binding.animationView.playAnimation()
    }
}
