package adutil

/** Shows and releases loaded ads: [adhelper.NativeAdRenderer]. */
typealias AdDisplay = adhelper.NativeAdRenderer
