/*
 * Draws an eraser stroke across a FreeHandImageContainer that holds a red 100x100 bitmap. The
 * container must report exactly one result bitmap, transparent on the stroke line at y 50 and
 * still red at y 5. Native graphics mode makes the pixel reads real.
 */
package com.bratelio.sticker.maker.crop.simple

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageContainer
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeHandImageContainerTest {

    /**
     * Makes one gesture from the points: the first is DOWN, the last UP, any between MOVE, so
     * three points give DOWN, MOVE, UP. With a single point the first branch wins and only DOWN is
     * sent. Every event has time 0.
     */
    private fun stroke(view: View, vararg points: Pair<Float, Float>) {
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    @Test
    fun eraserClearsTheStroke() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FreeHandImageContainer(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(container)
        // Measured and laid out at 100x100 so the view matches the bitmap size.
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 100, 100)
        val source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        container.setSourceBitmap(source)
        // Laid out again now that the bitmap is set, before any touch arrives.
        container.layout(0, 0, 100, 100)
        val results = mutableListOf<Bitmap>()
        // Collects every reported bitmap; single() below needs exactly one for the whole stroke.
        container.resultBitmapChangeListener = { results += it }

        container.toggleEraserMode()
        stroke(container.findViewById<View>(R.id.eraser_draw_view)!!, 10f to 50f, 50f to 50f, 90f to 50f)
        val erased = results.single()
        // (50, 50) is on the stroke, which runs from x 10 to x 90 at y 50.
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)))
        // (50, 5) is 45 px above the stroke and keeps its red.
        assertEquals(Color.RED, erased.getPixel(50, 5))
    }
}
