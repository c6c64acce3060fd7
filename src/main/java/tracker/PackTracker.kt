package tracker

import analytics.Analytics

/** Analytics events of pack making. */
object PackTracker {
    fun trackerAddBegin() {
        Analytics.logEvent("MakePack", "Add", "Begin")
    }
}
