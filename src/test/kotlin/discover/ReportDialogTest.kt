/*
 * Opens the report dialog through its static show on a plain FragmentActivity, finds it by tag,
 * and records each Boolean it passes to its result callback. The pack to report is put into
 * AppContext before the dialog opens. The test expects the dialog to take the pack from there,
 * send it to the stubbed content server and clear the entry. Both opens add to one results list,
 * so their outcomes are checked in order.
 */
package discover

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.report.ReportDialogFragment
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.style.personal.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ContentServerRule

/** The report sheet as a pack's page opens it, at a phone's size: its Close closes it, and a chosen reason reports the pack to the content server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ReportDialogTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    /**
     * Uses the shared wait with no clock step, so only real time passes between idles of the main
     * looper.
     */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

    /**
     * Shows the dialog, then idles the looper so the fragment transaction runs; only after that
     * can the report_dialog tag be found.
     */
    private fun open(activity: FragmentActivity, result: (Boolean) -> Unit): ReportDialogFragment {
        ReportDialogFragment.show(activity.supportFragmentManager, result)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("report_dialog") as ReportDialogFragment
    }

    @Test
    fun closingUntouchedReportsNothingAndAChosenReasonReportsThePendingPack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // This must be in place before a reason is chosen, because the report's resourceId is
        // expected to be this pack's identifier.
        AppContext.putObject("report_online_pack", OnlineStickerPack().apply { identifier = "p03" })
        val results = mutableListOf<Boolean>()

        // First open: tapping Close without choosing a reason must give false.
        val close = open(activity) { results += it }.requireView().findViewById<View>(R.id.close_button)!!
        assertEquals(listOf("Close"), AppSettings.texts(close))
        AppSettings.tap(close)
        assertEquals(listOf(false), results)

        val sheet = open(activity) { results += it }
        val reasons = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // The reason at position 1 is expected to be sent as the single tag violence.
        AppSettings.tap(reasons.findViewHolderForAdapterPosition(1)!!.itemView)
        waitFor { server.server.records("reports").isNotEmpty() }
        val report = server.server.records("reports").single()
        assertEquals("p03", report["resourceId"])
        assertEquals("report", report["operation"])
        assertEquals(listOf("violence"), (report["tags"] as List<*>).map { it.toString() })
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.reasons_group)!!.visibility)
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.reported_group)!!.visibility)
        // After a sent report, the pending pack entry is gone from AppContext.
        assertTrue(AppContext.get("report_online_pack") == null)

        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The second open gives true only once the dialog is dismissed, so it follows the first
        // open's false.
        assertEquals(listOf(false, true), results)
    }
}
