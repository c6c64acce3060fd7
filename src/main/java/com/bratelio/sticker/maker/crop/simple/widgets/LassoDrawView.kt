package com.bratelio.sticker.maker.crop.simple.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Draws the lasso line under the finger; on lift it closes the outline and hands it on with its bounds. */
class LassoDrawView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }
    private var callback: ((Path, Rect) -> Unit)? = null

    fun setOnFingerUpCallback(callback: (Path, Rect) -> Unit) {
        this.callback = callback
    }

    fun reset() {
        path.reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { path.reset(); path.moveTo(event.x, event.y) }
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                path.close()
                val bounds = RectF()
                path.computeBounds(bounds, true)
                val rect = Rect()
                bounds.roundOut(rect)
                callback?.invoke(path, rect)
            }
            MotionEvent.ACTION_CANCEL -> path.reset()
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
