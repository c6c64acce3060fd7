package adhelper

/** Shows a loaded ad in a container: [NativeAdRenderer]. */
typealias AdRenderer = NativeAdRenderer
