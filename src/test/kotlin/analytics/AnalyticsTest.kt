/*
 * Checks analytics naming and bucketing by reading back what was sent as INFO lines under the
 * "Analytics" log tag: names joined from their parts with underscores, parameters appended in
 * braces, a repeating event limited to once per interval, and durations and counts turned into
 * coarse ranges.
 */
package analytics

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * Only INFO lines count as sent events, in the order they were logged.
     */
    private fun sent() = ShadowLog.getLogsForTag("Analytics").filter { it.type == Log.INFO }.map { it.msg }

    @Test
    fun eventsAreNamedByTheirPartsAndAnIntervalSendsOncePerInterval() {
        ShadowLog.clear()
        val app = RuntimeEnvironment.getApplication()
        Analytics.logEvent(app, "StickerList", "Online", "Item", "Click")
        Analytics.logEventWithParams(app, "Packs", Analytics.params().put("action", "refresh").build(), "Home", "Page")
        // The interval is 86_400_000 ms, one day, so the same call right after it is held back and
        // appears only once below.
        Analytics.startEvent(app, "RemoteConfig", 86_400_000L, "Sync", "Start")
        Analytics.startEvent(app, "RemoteConfig", 86_400_000L, "Sync", "Start")
        assertEquals(
            listOf("StickerList_Online_Item_Click", "Packs_Home_Page {action=refresh}", "RemoteConfig_Sync_Start"),
            sent()
        )
    }

    @Test
    fun libraryCodeSendsThroughTheSinkTheApplicationRegistered() {
        ShadowLog.clear()
        analytics2.AnalysisManager.logEvent("Bookmark", "ListDlg", "Show")
        analytics2.AnalysisManager.logPage("Bookmark", hashMapOf("portal" to "On"), "Done", "Click")
        assertEquals(listOf("Bookmark_ListDlg_Show", "Bookmark_Done_Click {portal=On}"), sent())
    }

    @Test
    fun durationsAreSentAsCoarseBuckets() {
        assertEquals("500-1000ms", Analytics.formatDuration(730))
        assertEquals("500-1000ms", Analytics.timeBucket(1000))
        assertEquals("1000-2000ms", Analytics.timeBucket(1001))
        assertEquals(">60000ms", Analytics.formatTime(90_000))
        assertEquals("2-5", Analytics.numberBucket(3))
        assertEquals("0", Analytics.countBucket(0))
    }
}
