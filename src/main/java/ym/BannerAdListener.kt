package ym

/** A listener of a banner placement: [adlistener.AdListener]. */
typealias BannerAdListener = adlistener.AdListener
