/*
 * Turns a plain callback into an animator listener that runs it when the animation ends and
 * ignores every other event.
 */
package com.bratelio.sticker.moudle.stickers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class EndAnimatorListener(private val onEnd: () -> Unit): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        onEnd()
    }
}
