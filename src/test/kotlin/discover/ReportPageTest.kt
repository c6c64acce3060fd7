/*
 * Builds the report page from the intent its own stickerIntent makes for sticker s05, and works it
 * through taps at a phone's size. The page lays out ten reason rows in item_container, and a
 * reason is chosen by tapping its row. Submitting with a reason chosen finishes the activity with
 * result code 222, stores a report on the stubbed server, and adds the sticker's id to the stored
 * report_sticker_ids list.
 */
package discover

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.pojo.OnlineSticker
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.KeyValueStore
import stubs.ContentServerRule

/** The report page as a sticker's menu opens it, at a phone's size: pick a reason, submit, the report reaches the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ReportPageTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    /**
     * Waits with no clock step, so only real time passes between idles.
     */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

    /** The page for the sticker s05, as its menu opens it. */
    private fun openPage() = Robolectric.buildActivity(ReportPageActivity::class.java,
        ReportPageActivity.stickerIntent(RuntimeEnvironment.getApplication(), OnlineSticker().apply { id = "s05" })).setup().get()

    @Test
    fun anEmptyFormIsNotSentAndAChosenReasonReportsTheSticker() {
        val activity = openPage()
        val items = activity.findViewById<ViewGroup>(R.id.item_container)!!
        assertEquals(10, items.childCount)
        val submit = activity.findViewById<View>(R.id.submit_button)!!

        // With no reason chosen, submitting leaves the page open.
        AppSettings.tap(submit)
        assertFalse(activity.isFinishing)

        AppSettings.tap(items.getChildAt(1))
        AppSettings.tap(submit)
        // Both the finish and the server record are awaited, since either may land after the tap
        // returns.
        waitFor { activity.isFinishing && server.server.records("reports").isNotEmpty() }
        assertTrue(activity.isFinishing)
        assertEquals(222, shadowOf(activity).resultCode)
        val report = server.server.records("reports").single()
        assertEquals("s05", report["resourceId"])
        assertEquals("report", report["operation"])
        // The reported id is also kept in the local key-value store.
        assertTrue(KeyValueStore.getInstance().getArray("report_sticker_ids").contains("s05"))
    }

    @Test
    fun theCopyrightReasonShowsItsNoteOnlyWhileChosen() {
        val activity = openPage()
        val items = activity.findViewById<ViewGroup>(R.id.item_container)!!
        val copyright = items.getChildAt(9)
        val note = copyright.findViewById<TextView>(R.id.g)!!
        assertFalse(note.isShown)
        AppSettings.tap(copyright)
        assertTrue(note.isShown)
        assertEquals(activity.getString(R.string.report_copyright_desc), note.text.toString())
        // Choosing another reason hides the note again.
        AppSettings.tap(items.getChildAt(1))
        assertFalse(note.isShown)
    }
}
