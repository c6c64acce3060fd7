/*
 * Gives a FrameLayout rounded corners through a CornerHelper. The helper is set up with the
 * context and attributes, then initCorners is called. Its draw runs before super.draw, beneath the
 * children. Measurement re-runs at width divided by a positive aspectRatio before applyClip.
 */
package com.calrolin.widget.cornerlayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import corner.CornerHelper

open class CornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerHelper = CornerHelper(this)

    init {
        cornerHelper.initIs(context, attrs)
        cornerHelper.initCorners()
    }

    override fun draw(canvas: Canvas) {
        cornerHelper.draw(canvas)
        super.draw(canvas)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(cornerHelper.aspectRatio>0f){
            val height = (measuredWidth / cornerHelper.aspectRatio).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        // Called after the final pass, so a width of 200 with ratio 0.5 clips to a height of 400.
        cornerHelper.applyClip()
    }
}
