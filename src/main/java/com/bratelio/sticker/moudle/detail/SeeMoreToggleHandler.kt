/*
 * Sets the see-more row for the expanded or collapsed state, covering the arrow's rotation, the
 * gradient's visibility and the label text.
 */
package com.bratelio.sticker.moudle.detail

import app.binding.PackDetailViews
import app.view.applyVisible
import com.style.personal.R

internal class SeeMoreToggleHandler(
    private val views: PackDetailViews,
    private val activity: PackDetail2Activity,
) : Function1<Boolean, Unit> {
    override fun invoke(expanded: Boolean) {
        views.arrowView.rotation = if (expanded) 180f else 0f
        val gradient = views.seeMoreGradient
        // The gradient shows only while expanded.
        applyVisible(gradient, expanded)
        // Expanded shows hide_sticker and collapsed shows see_more.
        views.seeMoreText.text = activity.getString(if (expanded) R.string.hide_sticker else R.string.see_more)
    }
}
