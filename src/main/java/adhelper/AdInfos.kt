package adhelper

/** Placements from the remote ad settings: [adinfo.AdInfoFactory]. */
typealias AdInfos = adinfo.AdInfoFactory
