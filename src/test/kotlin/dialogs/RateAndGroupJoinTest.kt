/*
 * Tests RateDialogFragment against ContentServerRule with a signed-in user. logAddTimes makes the
 * prompt eligible, and showIfNeeded then shows it once per day unless forced; rate picks a star
 * and confirms. Five stars set app_rated and start an intent whose data holds the package name.
 * Three stars open the join sheet, which takes the group link from the server, stores it under
 * LANRONO_JOIN_LINK, opens it with ACTION_VIEW and removes itself.
 */
package dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.lanrono.LanroNoJoinDialog
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import stubs.ContentServerRule
import java.time.Duration

/**
 * The rate prompt (opened by StickerPackHost after packs are added) and the WhatsApp group join
 * sheet that a rating below five stars leads to, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RateAndGroupJoinTest {
    companion object {
        /**
         * As a class rule, the server is set up once and shared by all tests in the class.
         */
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user: UserCenter keeps the API token (the Application registers the hosts). */
    @Before
    fun signedIn() = AppSettings.signIn()

    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Passes a 200 ms duration to AppSettings.waitFor, then asserts the condition again, so a wait
     * that ends without it fails with the message given as what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        AppSettings.waitFor(Duration.ofMillis(200), done)
        assertTrue(what, done())
    }

    private fun rate(stars: Int) {
        val dialog = activity.supportFragmentManager.findFragmentByTag("grade") as RateDialogFragment
        val view = dialog.requireView()
        // Stars are children of star_container in order, so stars 1..5 map to indexes 0..4. ok
        // then confirms, and idling runs what that click posted.
        view.findViewById<ViewGroup>(R.id.star_container)!!.getChildAt(stars - 1).performClick()
        view.findViewById<View>(R.id.ok_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fiveStarsAfterAnAddedPackOpenTheStorePage() {
        RateDialogFragment.logAddTimes()
        // false means not forced; the prompt shows because an add was logged.
        assertTrue(RateDialogFragment.showIfNeeded(activity, false))
        shadowOf(Looper.getMainLooper()).idle()
        rate(5)
        assertTrue(KeyValueStore.getInstance().getBoolean("app_rated"))
        val opened = shadowOf(activity).nextStartedActivity
        assertNotNull(opened)
        // The opened page's data contains this app's package name.
        assertTrue(opened.dataString, opened.dataString!!.contains(activity.packageName))
    }

    @Test
    fun promptWaitsForAnAddAndComesOnceADay() {
        // With no logged add the unforced prompt stays hidden. After one add it shows, and a
        // second unforced call on the same day does not.
        assertFalse(RateDialogFragment.showIfNeeded(activity, false))
        RateDialogFragment.logAddTimes()
        assertTrue(RateDialogFragment.showIfNeeded(activity, false))
        assertFalse(RateDialogFragment.showIfNeeded(activity, false))
        // forced by its caller, it comes again
        assertTrue(RateDialogFragment.showIfNeeded(activity, true))
    }

    @Test
    fun fewerStarsLeadToTheGroupWhoseLinkTheServerGivesAndItIsKeptADay() {
        // With the saved link removed, the link stored afterwards can only have come from the
        // server's answer.
        KeyValueStore.getInstance().remove("LANRONO_JOIN_LINK")
        assertTrue(RateDialogFragment.showIfNeeded(activity, true))
        shadowOf(Looper.getMainLooper()).idle()
        rate(3)
        // The cast requires the join sheet to be added already, right after rating and before the
        // wait for the server.
        val join = activity.supportFragmentManager.findFragmentByTag("lanrono_join_dialog") as LanroNoJoinDialog
        waitFor("the group link is opened") { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://chat.whatsapp.example/lanroNo", opened.dataString)
        assertEquals("https://chat.whatsapp.example/lanroNo", KeyValueStore.getInstance().getString("LANRONO_JOIN_LINK"))
        // Once the link has opened, the sheet has removed itself.
        assertFalse(join.isAdded)
    }
}
