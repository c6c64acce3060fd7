/*
 * Records one finger stroke as a smoothed Path and reports it through onPathUpdateListener. A down
 * gesture starts a new path, and each move adds a quadratic segment that runs through the
 * midpoints of the touch samples. Lifting the finger adds a straight line and reports done = true.
 * The same Path instance is handed out every time, so listeners see it change from one call to the
 * next. applyImageMatrix copies scale, translation and rotation from an image's matrix info onto
 * this view's own transform properties.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class EraserDrawView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Reused for every stroke and reset at each ACTION_DOWN, so a listener that keeps the
     * reference sees later strokes.
     */
    private val path = Path()
    /**
     * The last accepted touch point, which becomes the control point of the next quadTo.
     */
    private var mX = 0f
    private var mY = 0f

    /**
     * Receives (path, done), where done is true only from touchUp.
     */
    var onPathUpdateListener: ((Path,Boolean)->Unit)? = null

    private fun touchStart(x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        mX = x
        mY = y
    }

    private fun touchMove(x: Float, y: Float) {
        val dx = abs(x - mX)
        val dy = abs(y - mY)
        // Ignore movements smaller than 4px
        if (dx >= 4 || dy >= 4) {
            // The previous point is the control point and the midpoint is the end. For example,
            // moving from (0,0) to (10,0) ends the segment at (5,0).
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2)
            mX = x
            mY = y
            onPathUpdateListener?.invoke(path,false)
        }
    }

    private fun touchUp(x: Float, y: Float) {
        // Joins the last midpoint to the actual lift point, so the stroke reaches where the finger
        // left.
        path.lineTo(x, y)
        onPathUpdateListener?.invoke(path,true)
    }

    fun clearPath() {
        path.reset()
        mX = 0f
        mY = 0f
        // Reports done = false, so listeners get the emptied path as a normal update and not as a
        // finished stroke.
        onPathUpdateListener?.invoke(path,false)
    }

    fun applyImageMatrix(imageMatrixInfo:FreeHandImageView.ImageMatrixInfo){
        scaleX = imageMatrixInfo.scale
        scaleY = imageMatrixInfo.scale
        translationX = imageMatrixInfo.translationX
        translationY = imageMatrixInfo.translationY
        rotation = imageMatrixInfo.rotation
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        Log.w("EraserDrawView","action = $action")
        val x = event.x
        val y = event.y
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchStart(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                touchMove(x, y)
            }
            MotionEvent.ACTION_UP -> {
                touchUp(x, y)
            }
            MotionEvent.ACTION_CANCEL->{
                clearPath()
            }
        }
        // Returns true for every action so the view keeps receiving the gesture after ACTION_DOWN.
        // Actions other than the four handled are ignored.
        return true
    }
}
