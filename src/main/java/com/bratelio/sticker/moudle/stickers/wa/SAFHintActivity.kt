/*
 * Shows a bottom-anchored, non-modal hint window with a bubble, a message and a close button, and
 * bobs it up and down before closing itself. While the screen exists, AppContext holds a
 * "saf_hint" entry, which onDestroy removes. The screen closes when the close icon is tapped, when
 * the animation ends, or when a TabEvent with code 600000 arrives and ClickUtils.isInvalid does
 * not report the activity. onDestroy stops the animator so it no longer touches the window.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.personal.R
import com.bratelio.sticker.utils.extensions.mixinRxBus
import core.AppContext
import bus.TabEvent
import logging.Logger2
import app.ui.ClickUtils
import v4.AppTheme

class SAFHintActivity : AppCompatActivity() {

    /**
     * Held so onDestroy can detach the listeners and cancel the running animation.
     */
    private var hintAnimator: ValueAnimator? = null

    companion object {

    }

    override fun onBackPressed() {
        Logger2.debug("SAFHintActivity", "onBackPressed: ")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touches outside this window pass through to the windows behind it instead of being
        // blocked.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Set before super.onCreate and removed in onDestroy.
        AppContext.put("saf_hint", true)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        // With bottom gravity, y is the offset up from the bottom edge; 160 matches the
        // animation's resting value at progress 0.
        window.attributes.y = 160
        setContent {
            AppTheme {
                Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                    Image(
                        painter = painterResource(id = R.drawable.bubble_saf_hint),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(58.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Row(
                        Modifier, Arrangement.Start, Alignment.Top
                    ) {
                        // weight(1f) gives the text all row width left after the close icon, so
                        // the icon stays at the end.
                        Text(
                            text = "Click to allow connection in media",
                            modifier = Modifier.weight(1f).wrapContentHeight().padding(
                                start = 5.dp, top = 10.dp
                            ),
                            color = Color.White,
                            fontSize = 16.sp,
                        )
                        Image(painter = painterResource(R.drawable.activity_close),
                            contentDescription = null,
                            modifier = Modifier.padding(
                                start = 5.dp, top = 12.dp, end = 12.dp, bottom = 12.dp
                            ).clickable {
                                finish()
                            })
                    }
                }
            }
        }
        startHintAnimation()
        // Bus events are filtered so only code 600000 closes the screen, and only while the
        // activity is not reported invalid.
        mixinRxBus { event: TabEvent ->
            if (event.code == 600000 && !ClickUtils.isInvalid(this)) {
                finish()
            }
        }
    }

    // Moves the hint window up and down twice, then closes the screen
    private fun startHintAnimation() {
        // Keyframes 0, 1, 0, 1, 0 give two full up-and-down cycles across the duration.
        val animator = ValueAnimator.ofFloat(0F, 1F, 0F, 1F, 0F)
        hintAnimator = animator
        animator.addUpdateListener {
            // Frames that arrive while the activity is reported invalid are skipped, so the window
            // is not updated.
            if (ClickUtils.isInvalid(this)) {
                return@addUpdateListener
            }
            val progress = it.animatedValue as Float
            val attributes = window.attributes
            // The offset spans 160 to 220; for example, progress 0.5 gives 160 + 30 = 190.
            attributes.y = (160 + 60 * progress).toInt()
            window.attributes = attributes
        }
        // At 2500 ms, each up-and-down cycle lasts about 1250 ms.
        animator.setDuration(2500)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // A normal end closes the screen automatically.
                finish()
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        animator.start()
    }

    override fun onDestroy() {
        AppContext.remove("saf_hint")
        // Listeners are removed before cancel, because cancel also calls onAnimationEnd, which
        // would call finish again during destruction.
        hintAnimator?.removeAllListeners()
        hintAnimator?.removeAllUpdateListeners()
        hintAnimator?.cancel()
        hintAnimator = null
        super.onDestroy()
    }
}
