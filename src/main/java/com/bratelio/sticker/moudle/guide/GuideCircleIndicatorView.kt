/*
 * Draws a three-step page indicator as three circles, centred vertically and spaced evenly around
 * the horizontal centre. The circle at selectIndex gets a filled dot with a ring around it, and
 * the others get a thin hollow outline. The paints are set up once at construction and reused on
 * every draw.
 */
package com.bratelio.sticker.moudle.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.style.personal.R
import app.util.ClickGuard

class GuideCircleIndicatorView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val normalPaint = Paint()
    private val ringPaint = Paint()
    private val dotPaint = Paint()

    private val dotRadius = kotlin.run { ClickGuard.dp(4f).toFloat() }
    private val normalRadius = kotlin.run { ClickGuard.dp(3.5f).toFloat() }
    private val ringRadius = kotlin.run { ClickGuard.dp(6f).toFloat() }
    private val spacing = kotlin.run { ClickGuard.dp(23f).toFloat() }

    /**
     * Assigning this directly does not redraw; updateSelectIndex does. Values outside 0..2 leave
     * all three circles hollow.
     */
    var selectIndex = 0

    init {
        initPaints(attrs, 0)
    }

    /**
     * Outlines use the _n colour. The selected dot and ring share the _s colour and differ only in
     * fill versus stroke.
     */
    private fun initPaints(attrs: AttributeSet, defStyle: Int) {
        normalPaint.apply {
            color = ContextCompat.getColor(context, R.color.guide_page_indicator_n)
            strokeWidth = ClickGuard.dp(1f).toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        ringPaint.apply {
            color = ContextCompat.getColor(context, R.color.guide_page_indicator_s)
            strokeWidth = ClickGuard.dp(2f).toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        dotPaint.apply {
            color = ContextCompat.getColor(context, R.color.guide_page_indicator_s)
            isAntiAlias = true
        }
    }

    fun updateSelectIndex(index: Int) {
        selectIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The centres are width/2 − spacing, width/2 and width/2 + spacing; in a 300 px wide view
        // they sit at 150 − spacing, 150 and 150 + spacing.
        super.onDraw(canvas)

        if (selectIndex == 0) {
            canvas.drawCircle(width / 2f - spacing, height / 2f, dotRadius, dotPaint)
            // The ring's radius is larger than the dot's, so a narrow gap of background shows
            // between the filled dot and the stroked ring.
            canvas.drawCircle(width / 2f - spacing, height / 2f, ringRadius, ringPaint)
        } else {
            canvas.drawCircle(width / 2f - spacing, height / 2f, normalRadius, normalPaint)
        }

        if (selectIndex == 1) {
            canvas.drawCircle(width / 2f, height / 2f, dotRadius, dotPaint)
            canvas.drawCircle(width / 2f, height / 2f, ringRadius, ringPaint)
        } else {
            canvas.drawCircle(width / 2f, height / 2f, normalRadius, normalPaint)
        }

        if (selectIndex == 2) {
            canvas.drawCircle(width / 2f + spacing, height / 2f, dotRadius, dotPaint)
            canvas.drawCircle(width / 2f + spacing, height / 2f, ringRadius, ringPaint)
        } else {
            canvas.drawCircle(width / 2f + spacing, height / 2f, normalRadius, normalPaint)
        }
    }
}
