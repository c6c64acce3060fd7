/*
 * Calls restartAfter with 500L, the same call the failure path makes, then renders the ad with the
 * key pdr1.
 */
package com.bratelio.sticker.moudle.detail

import ads.request.AdWrapper
import dialog.ActivityUtils
import adhelper.NativeAdRenderer

internal fun rewardLoadedAction(
    activity: PackDetail2Activity,
    ad: AdWrapper,
) {
    ActivityUtils.restartAfter(activity, 500L)
    NativeAdRenderer
        .render(activity, ad, "pdr1")
}
