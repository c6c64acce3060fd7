package com.bratelio.sticker.moudle.main.style.bookmark

import ads.binder.AdViewBinder
import ads.request.AdWrapper
import logging.Logger2
import app.ext.setGone

// Renders a loaded ad into the bidding container when a matching render exists for it.
internal fun StyleBookmarkDetailActivity.renderAd(ad: AdWrapper?) {
    ad ?: return
    val biddingBinding = binding
    // If no render matches the key's hash, nothing is added and the loading view and badge stay
    // visible.
    AdViewBinder.obtainRender(biddingBinding.adContainer, ad.info.renderType.hashCode())?.let { creator ->
        biddingBinding.adLoading.setGone(true)
        biddingBinding.adBadge.setGone(true)
        Logger2.debug(
            "StyleBookmarkDetailActivity", "onAdLoadSucc and rander ad"
        )
        creator.bind(ad)
        biddingBinding.adContainer.addView(creator.getView())
    }
}
