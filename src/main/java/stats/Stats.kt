package stats

import analytics.Analytics

/** Usage statistics of the maker screens. */
class Stats private constructor() {
    /** Reports one use of a maker screen. */
    fun report() {
        Analytics.logEvent("Stats", "Maker", "Open")
    }

    companion object {
        val instance = Stats()
    }
}
