/*
 * Listener for a dismiss animation over the ad root. At start, the animator is stored in the start
 * binding's ad root tag. At the end, that tag is cleared on the end binding, the optional view's
 * vertical offset is reset, and the ad session is dismissed.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.view.View
import ads.request.AdWrapper
import app.binding.SimulateDownloadBinding
import adsession.AdSessionHelper

class DismissAnimatorListener(
    private val endBinding: SimulateDownloadBinding,
    private val view: View?,
    private val adWrapper: AdWrapper,
    private val startBinding: SimulateDownloadBinding
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        startBinding.adroot.tag = animation
    }

    override fun onAnimationEnd(animation: Animator) {
        endBinding.adroot.tag = null
        // A null view is skipped, but the ad is still dismissed.
        view?.translationY = 0f
        AdSessionHelper.dismiss(adWrapper)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
