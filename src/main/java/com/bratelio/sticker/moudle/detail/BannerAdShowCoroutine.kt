/*
 * Shows a banner ad by storing the given AdWrapper on the activity, clearing and revealing the ad
 * container, hiding the placeholder, then rendering an inflated banner layout into it through
 * NativeAdRenderer.
 */
package com.bratelio.sticker.moudle.detail

import ads.request.AdWrapper
import adhelper.NativeAdRenderer
import com.style.personal.R

internal class BannerAdShowCoroutine(
    private val activity: PackDetail2Activity,
    private val adWrapper: AdWrapper,
) {
    suspend fun run() {
        activity.adWrapper = adWrapper
        val b = activity.binding
        // Clearing first keeps a previous ad's views out of the container before the new one
        // renders.
        b.adView.removeAllViews()
        b.adView.visibility = android.view.View.VISIBLE
        b.adPlaceholder.visibility = android.view.View.GONE
        val content = android.view.View.inflate(activity, R.layout.ads_banner_content, null)
        NativeAdRenderer.render(activity, b.adView, content, adWrapper, "pdb1")
    }
}
