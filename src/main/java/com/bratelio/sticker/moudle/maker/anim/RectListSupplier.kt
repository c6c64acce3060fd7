/*
 * Returns a new list of four fixed rectangles each time it is invoked, all spanning x from 0 to
 * 512.
 */
package com.bratelio.sticker.moudle.maker.anim

import android.graphics.Rect

internal object RectListSupplier : () -> ArrayList<Rect> {
    override fun invoke(): ArrayList<Rect> {
        return arrayListOf(
            Rect(0, 40, 512, 168),
            Rect(0, 344, 512, 472),
            Rect(0, 40, 512, 220),
            Rect(0, 292, 512, 472)
        )
    }
}
