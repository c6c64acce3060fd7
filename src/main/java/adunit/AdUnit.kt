package adunit

/** A placement or one of its ad units: [ads.request.AdInfo]. */
typealias AdUnit = ads.request.AdInfo
