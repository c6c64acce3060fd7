package adcallback

/** A listener of AdManager whose callbacks do nothing until overridden: [app.ads.NoopAdListener]. */
typealias AdListenerAdapter = app.ads.NoopAdListener
