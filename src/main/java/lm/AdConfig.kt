package lm

/** Placements from the remote ad settings: [adinfo.AdInfoFactory]. */
typealias AdConfig = adinfo.AdInfoFactory
