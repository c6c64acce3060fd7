/*
 * Lays out children as an open FrameLayout and hands card behaviour to a CardHelper. The helper
 * gets the context and attributes at construction, then updateClip is called. It draws over the
 * children after super.draw and receives each size change before the superclass does. A positive
 * aspectRatio, set from attributes or through setAspectRatio, makes measurement run twice so the
 * height follows the width.
 */
package com.calrolin.widget.cardlayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import card.CardHelper

open class CardFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cardHelper = CardHelper(this)

    init {
        cardHelper.initIs(context, attrs)
        cardHelper.updateClip()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        cardHelper.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(cardHelper.aspectRatio>0f){
            // For example, a width of 400 with ratio 2 gives height 200; any fraction is dropped
            // by toInt.
            val height = (measuredWidth / cardHelper.aspectRatio).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cardHelper.onSizeChanged(w,h)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setAspectRatio(aspectRatio: Float) {
        // Layout is requested only when the ratio actually changes. A value of zero or below turns
        // the fixed height off at the next measure.
        if(cardHelper.aspectRatio != aspectRatio){
            cardHelper.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    fun setRadius(cornerRadius: Float) {
        cardHelper.setRadius(cornerRadius)
    }

}
