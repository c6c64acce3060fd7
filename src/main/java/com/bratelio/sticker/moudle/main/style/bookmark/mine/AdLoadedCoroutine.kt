/*
 * Renders a loaded ad into the screen's ad container and shows the loading and badge views, but
 * only when a binder exists for the ad's render type.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import ads.request.AdWrapper
import ads.binder.AdViewBinder
import logging.Logger2
import app.util.ClickGuard

fun MineBookmarkDetailActivity.adLoadedCoroutine(ad: AdWrapper?, activity: MineBookmarkDetailActivity) {
    // A null ad ends the call with nothing shown.
    val wrapper = ad ?: return
    val binding = activity.binding
    val adViewBinder = AdViewBinder.create(binding.adView, wrapper.info.renderType.hashCode())
    // When no binder is created for this render type, the container and both views stay as they
    // were.
    if (adViewBinder != null) {
        ClickGuard.updateVisibility(binding.adLoading, true)
        ClickGuard.updateVisibility(binding.adBadge, true)
        Logger2.log(activity.logTag, "onAdLoadSucc and rander ad")
        adViewBinder.bind(wrapper)
        binding.adView.addView(adViewBinder.view)
    }
}
