package adslots

/** Placements from the remote ad settings: [adinfo.AdInfoFactory]. */
typealias AdSlots = adinfo.AdInfoFactory
