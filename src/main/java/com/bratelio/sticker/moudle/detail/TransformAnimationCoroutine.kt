/*
 * Waits one second, then runs the given animator so the left share area slides out leftward by the
 * width while the right one slides in from it.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.ValueAnimator
import app.binding.SimulateDownloadBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun transformAnimation(
    valueAnimator: ValueAnimator,
    binding: SimulateDownloadBinding,
    width: Int
) {
    // Only the delay leaves the caller's dispatcher; the listeners and start() run back on the
    // caller's thread.
    withContext(Dispatchers.Default) {
        delay(1000)
    }
    valueAnimator.addUpdateListener { animation ->
        updateTranslations(binding, width, animation)
    }
    valueAnimator.addListener(TransformAnimatorListener(binding, binding))
    valueAnimator.start()
}

// Slides the left share area out while the right one slides in from the given width.
private fun updateTranslations(binding: SimulateDownloadBinding, width: Int, animation: ValueAnimator) {
    // The cast requires Float values. A width of 600 at fraction 0.5 gives -300 and 300; at 1, it
    // gives -600 and 0.
    val fraction = animation.animatedValue as Float
    binding.shareLeftArea.translationX = 0 - fraction * width
    binding.shareRightArea.translationX = width - fraction * width
}
