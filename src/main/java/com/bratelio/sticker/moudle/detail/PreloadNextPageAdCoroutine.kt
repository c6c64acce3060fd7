/*
 * Preloads the spb1 ad placement, and adds pdd1 as well when the first value of getPDD1Conf is
 * true.
 */
package com.bratelio.sticker.moudle.detail

import adinfo.AdInfoFactory
import admanager.AdManager

internal fun preloadNextPageAd() {
    val boolean = AdInfoFactory.getPDD1Conf().first
    if (boolean) {
        AdManager.getInstance().preloadAd(AdInfoFactory.placementOf("spb1"), AdInfoFactory.placementOf("pdd1"))
    } else {
        AdManager.getInstance().preloadAd(AdInfoFactory.placementOf("spb1"))
    }
}
