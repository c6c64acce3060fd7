/*
 * Runs Robolectric tests with a fresh ContentServerRule and forces the UserCenter singleton into a
 * signed-out state before each one. It does this by writing its private user field through
 * reflection, then puts the saved value back afterwards. Each test builds the mine tab with
 * mineTab, reads its header with headerText and opens the sign-in sheet with openSheet, which
 * finds the sheet by the "user_login" tag. Google sign-in is driven by answering the
 * activity-for-result that the sheet's Google button starts, through the activity's shadow.
 */
package discover

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.mine.MineFragment
import app.navigation.UserLoginBottomSheet
import com.calrolin.uc.UserCenter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.style.personal.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ContentServerRule

/**
 * Sign-in through UserCenter as the mine tab offers it: signed out, its header opens the sign-in
 * sheet, where skipping leaves the user signed out and Google's answer signs them in; signed in,
 * the header offers the WhatsApp group.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val server = ContentServerRule()

    /**
     * The same singleton the app code reads, so any user left in it would carry into later tests
     * unless restore writes it back.
     */
    private val center = UserCenter.getInstance()
    /**
     * Private field made accessible so signedOut and restore can read and overwrite it; if the
     * field is renamed, getDeclaredField throws when the test class is constructed.
     */
    private val user = UserCenter::class.java.getDeclaredField("user").apply { isAccessible = true }
    /**
     * Holds the field's value only between signedOut and restore.
     */
    private var saved: Any? = null

    @Before
    fun signedOut() {
        // AppSettings.signIn runs before the field is saved, so the value restored afterwards is
        // the one this call leaves.
        AppSettings.signIn()
        saved = user.get(center)
        user.set(center, null)
        // Gives Firebase a current user; the first test later expects the UserCenter user's id to
        // equal that user's uid.
        FirebaseAuth.getInstance().signInAnonymously()
    }

    @After
    fun restore() {
        // Order matters for the next test: the saved user goes back first, then Firebase is given
        // an anonymous user again.
        user.set(center, saved)
        FirebaseAuth.getInstance().signInAnonymously()
    }

    private fun mineTab(): MineFragment {
        // A new activity on each call, so a second mineTab in one test shows a tab created after
        // the sign-in state changed.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MineFragment()
        // commitNow attaches the tab synchronously, and idling the main looper runs work it posted
        // while starting, before its views are read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return tab
    }

    /**
     * The !! turns a missing operate_text view into an immediate NullPointerException.
     */
    private fun headerText(tab: MineFragment) = tab.requireView().findViewById<TextView>(R.id.operate_text)!!.text.toString()

    private fun openSheet(tab: MineFragment): UserLoginBottomSheet {
        // The click is followed by an idle so that the sheet's transaction commits before the tag
        // lookup.
        tab.requireView().findViewById<View>(R.id.operate_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // If the click showed no sheet, the lookup returns null and the cast throws, so this
        // helper also asserts that the sheet opened.
        return tab.parentFragmentManager.findFragmentByTag("user_login") as UserLoginBottomSheet
    }

    @Test
    fun signedOutTheHeaderSignsInWithGoogleAndSignedInItOffersTheGroup() {
        val tab = mineTab()
        assertEquals(tab.getString(R.string.login_hint), headerText(tab))

        openSheet(tab).requireView().findViewById<View>(R.id.skip_btn)!!.performClick()
        // Polls until the sheet is removed, so the isSignedIn check runs after the skip has been
        // handled.
        AppSettings.waitFor { tab.parentFragmentManager.findFragmentByTag("user_login") == null }
        assertFalse(center.isSignedIn)

        openSheet(tab).requireView().findViewById<View>(R.id.google_btn)!!.performClick()
        val activity = tab.requireActivity()
        // Takes the recorded start so its intent can be handed to receiveResult, which routes the
        // answer back to the requester.
        val google = shadowOf(activity).nextStartedActivityForResult
        // An account built from JSON by GoogleSignInAccount.zab; its displayName is the name the
        // later assertion expects UserCenter to take.
        val account = GoogleSignInAccount.zab("""{"id":"g1","tokenId":"eyJhbGciOiJSUzI1NiJ9.eyJzdWIiOiJnMSIsIm5hbWUiOiJBbm4ifQ.c2ln","email":"ann@example.com",
            "displayName":"Ann","expirationTime":"4102444800","grantedScopes":[],"obfuscatedIdentifier":"g1"}""")
        // The result intent carries the account and status under the extra keys that Google's
        // sign-in API reads from a sign-in result.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        AppSettings.waitFor { center.isSignedIn && tab.parentFragmentManager.findFragmentByTag("user_login") == null }
        assertTrue(center.isSignedIn)
        // The signed-in user's id is the Firebase uid, not the Google account's "g1".
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, center.currentUser.id)
        assertEquals("Ann", center.currentUser.name)

        val again = mineTab()
        // A tab created after sign-in shows the join-group hint instead of the login hint.
        assertEquals(again.getString(R.string.join_wa_hint), headerText(again))
    }

    @Test
    fun aCancelledGoogleSignInCanBeStartedAgain() {
        val tab = mineTab()
        val sheet = openSheet(tab)
        val activity = tab.requireActivity()
        sheet.requireView().findViewById<View>(R.id.google_btn)!!.performClick()
        val google = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result carries only a cancelled status and no account.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED,
            Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED))
        shadowOf(Looper.getMainLooper()).idle()

        sheet.requireView().findViewById<View>(R.id.google_btn)!!.performClick()
        // Another start after the cancellation shows that the sheet still reacts to its Google
        // button.
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
