/*
 * Turns the arrow by 180 degrees and shows the hide label, whatever isExpanded value it is given.
 */
package com.bratelio.sticker.moudle.detail

import app.binding.PackDetailViews
import com.style.personal.R

internal class ExpandRotationCallback(
    private val views: PackDetailViews,
    private val activity: PackDetail2Activity,
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        views.arrowView.rotation = 180f
        views.seeMoreText.text = activity.getString(R.string.hide_sticker)
    }
}
