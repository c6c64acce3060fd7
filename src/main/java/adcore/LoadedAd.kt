package adcore

/** A loaded ad: the name some screens use for [ads.request.AdWrapper]. */
typealias LoadedAd = ads.request.AdWrapper
