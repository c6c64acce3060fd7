/*
 * Spacer view whose height comes from DisplayUtils' status bar height, read again on every measure
 * pass. This lets a layout reserve room for the status bar, and the width is taken from the
 * incoming width spec.
 */
package com.bratelio.sticker.moudle.main.mine.v3

import android.content.Context
import android.util.AttributeSet
import android.view.View
import log.Logger
import app.ui.DisplayUtils

class StatusBarSizeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag = "StatusBarSizeView"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
        Logger.d(tag, "onMeasure -> $statusBarHeight")
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY))
    }
}
