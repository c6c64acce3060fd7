package adfactory

/** Placements from the remote ad settings: [adinfo.AdInfoFactory]. */
typealias MovieWallAdFactory = adinfo.AdInfoFactory
