/*
 * Tracks the share-area slide. On start, the animator is stored in the left area's tag. On end,
 * the close button appears, the left tag is cleared and the right area's tag becomes true.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.view.View
import app.binding.SimulateDownloadBinding

class TransformAnimatorListener(
    private val endBinding: SimulateDownloadBinding,
    private val startBinding: SimulateDownloadBinding
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        startBinding.shareLeftArea.tag = animation
    }

    override fun onAnimationEnd(animation: Animator) {
        endBinding.closeBtn.visibility = View.VISIBLE
        endBinding.shareLeftArea.tag = null
        endBinding.shareRightArea.tag = true
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
