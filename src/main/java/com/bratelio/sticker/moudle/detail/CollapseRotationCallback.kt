/*
 * Puts the arrow back to no rotation and shows the see-more label, whatever isExpanded value it is
 * given.
 */
package com.bratelio.sticker.moudle.detail

import app.binding.PackDetailViews
import com.style.personal.R

internal class CollapseRotationCallback(
    private val views: PackDetailViews,
    private val activity: PackDetail2Activity,
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        views.arrowView.rotation = 0f
        views.seeMoreText.text = activity.getString(R.string.see_more)
    }
}
