/*
 * Tests the forced update prompt that AppUpdateHelper shows from the app_update_config
 * remote-config value. Each test swaps that key into the remote-config defaults and shows the
 * prompt on a fresh activity. It then looks up the dialog fragment by its tag. save snapshots
 * every value as a string before the test, and restore puts them back as defaults afterwards, so
 * one test's JSON does not carry into the next.
 */
package app.update

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.config.RemoteConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.style.personal.R
import discover.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The forced update prompt that MainActivity asks for at start, driven by "app_update_config". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class UpdatePromptTest {
    private val config = FirebaseRemoteConfig.getInstance()
    private lateinit var saved: Map<String, Any>

    @Before
    fun save() {
        // getInstance is called before the snapshot so that the app's defaults are already loaded
        // into config.all.
        RemoteConfigLoader.getInstance() // set up at start, with the app's defaults
        saved = config.all.mapValues { it.value.asString() }
    }

    @After
    fun restore() {
        config.setDefaultsAsync(saved)
    }

    private fun prompt(json: String): FragmentActivity {
        config.setDefaultsAsync(saved + ("app_update_config" to json))
        // The activity is built only after the defaults are set, so every call sees only its own
        // JSON.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppUpdateHelper.showForceUpdateDialog(activity)
        // Idling the main looper runs any posted work, including the fragment transaction, so the
        // dialog is either added or absent when the test looks.
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun dialog(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("AppUpdateForceDialogFragment") as UpdateDialogFragment?

    @Test
    fun forcedUpdateStaysUpAndItsButtonOpensTheStorePage() {
        val activity = prompt("""[{"version":".*","type":3,"url":"https://store.example/app"}]""")
        val shown = dialog(activity)!!
        // A type 3 entry makes the dialog non-cancelable, and after the confirm tap it must still
        // be added, so the user cannot get past it.
        assertFalse(shown.isCancelable)
        AppSettings.tap(shown.requireView().findViewById(R.id.confirm_button)!!)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://store.example/app", opened.dataString)
        assertTrue(shown.isAdded)
    }

    @Test
    fun onlyTheFirstMatchingEntryCountsAndItNeedsAUrl() {
        // the first entry whose pattern matches this version decides: here an immediate update
        assertNull(dialog(prompt("""[{"version":".*","type":1},{"version":".*","type":3,"url":"https://store.example/app"}]""")))
        // A URL of only a space counts as missing, so no dialog is shown.
        assertNull(dialog(prompt("""[{"version":".*","type":3,"url":" "}]""")))
        // JSON that does not parse shows no dialog and does not fail the call.
        assertNull(dialog(prompt("""not json""")))
        // a pattern that does not match this version is skipped
        assertTrue(dialog(prompt("""[{"version":"^99999$","type":1},{"version":".*","type":3,"url":"https://store.example/app"}]""")) != null)
    }
}
