/*
 * Builds the text mark colour list: one StyleColor for each string in the colour array resource,
 * then six fixed multi-colour entries inserted starting at index 2.
 */
package com.bratelio.sticker.moudle.maker.anim

import app.cydavo.StyleColor
import com.style.personal.R
import core.AppContext

internal object TextColorListSupplier : () -> List<StyleColor> {
    override fun invoke(): List<StyleColor> {
        val data = mutableListOf<StyleColor>()
        AppContext.getContext().resources.obtainTypedArray(R.array.text_mark_color_array).apply {
            // The loop count comes from the same resource read as a string array; a null entry
            // makes the !! throw.
            for (i in AppContext.getContext().resources.getStringArray(R.array.text_mark_color_array).indices) {
                data.add(StyleColor(getString(i)!!))
            }
            recycle()
        }

        // Inserting at index 2 requires the resource to hold at least two colours, otherwise
        // addAll throws IndexOutOfBoundsException.
        val single = mutableListOf<StyleColor>().apply {
            add(StyleColor("#5900FF", "#FF006D"))
            add(StyleColor("#00BEFF", "#00FF2D"))
            add(StyleColor("#F5FF00", "#FF0000"))
            add(StyleColor("#FF5B00", "#0042FF"))
            add(StyleColor("#32C5FF", "#B620E0", "#F7B500"))
            add(StyleColor("#B620E0", "#6236FF", "#0091FF", "#6DD400", "#F7B500", "#FA6400", "#E02020"))
        }

        // 多色组合插入到第三个位置
        data.addAll(2, single)
        return data
    }

}
