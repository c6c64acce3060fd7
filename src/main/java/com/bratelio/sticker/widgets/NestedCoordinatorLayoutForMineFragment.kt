/*
 * Coordinator layout that, inside MainActivity, watches vertical drags to hide or show that
 * activity's hover card while still passing every event on to the normal dispatch.
 */
package com.bratelio.sticker.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.AttrRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.style.personal.R
import com.bratelio.sticker.moudle.main.MainActivity

class NestedCoordinatorLayoutForMineFragment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @SuppressLint("PrivateResource")
    @AttrRes defStyleAttr: Int = R.attr.coordinatorLayoutStyle
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (context is MainActivity) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stores the reference point for the moves of this gesture.
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    when {
                        // Thresholds are 20 pixels from the down point: down at y=100, a move to
                        // y=125 gives 25 and hides the card, a move to y=70 gives -30 and shows
                        // it, and moves between 80 and 120 change nothing.
                        ev.y - downY > 20f -> {
                            (context as MainActivity).hideHoverCard()
                        }
                        ev.y - downY < -20f -> {
                            (context as MainActivity).showHoverCard()
                        }
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }
}
