/*
 * Tests a receiver that writes the app's Remote Config values into a content provider, the
 * test-mode check that reads from the same provider, a hint activity, and the folder picker result
 * handler. SupermanProvider is registered under the provider authority used here. It appends each
 * inserted row and answers a query for "super_test_mode" with a one-row cursor only when
 * testModeRow is set. The receiver is called directly and then registered, and the count of
 * inserted rows shows which route delivered each broadcast.
 */
package stickers

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import app.sticker.saf.WaStickerDocHelper
import app.sticker.superman.SupermanConfigReader
import app.sticker.superman.SupermanReceiver
import bus.EventBus
import bus.TabEvent
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The superman provider stand-in: keeps what the app inserts, answers the test-mode probe as told. */
class SupermanProvider : ContentProvider() {
    /**
     * Rows in insert order, so tests can count them and read the latest one.
     */
    val inserted = mutableListOf<ContentValues>()
    var testModeRow = false
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? { inserted += values!!; return uri }
    /**
     * Any other selection, or the flag left off, returns null.
     */
    override fun query(uri: Uri, p: Array<out String>?, sel: String?, args: Array<out String>?, order: String?): Cursor? =
        if (sel == "super_test_mode" && testModeRow) android.database.MatrixCursor(arrayOf("v")).apply { addRow(arrayOf("1")) } else null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SafAndSupermanTest {
    @Test
    fun supermanBroadcastUploadsAllRemoteConfigValues() {
        // setupContentProvider creates the provider and registers it under that authority, so the
        // app's inserts reach this instance.
        val provider = Robolectric.setupContentProvider(SupermanProvider::class.java, "com.bratelio.sticker.superman.provider")
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("com.bratelio.sticker.superman"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(provider.inserted.isEmpty()) // not registered: test mode was never verified
        // A receiver called with any other action inserts nothing.
        SupermanReceiver().onReceive(app, Intent("other.action"))
        assertTrue(provider.inserted.isEmpty())
        // Called directly with the matching action, it writes exactly one row.
        SupermanReceiver().onReceive(app, Intent("com.bratelio.sticker.superman"))
        val values = provider.inserted.single()
        assertEquals(app.packageName, values.getAsString("pkgName"))
        val all = JSONArray(values.getAsString("all_rc"))
        // all_rc is a JSON array with one entry per value Remote Config holds.
        assertEquals(FirebaseRemoteConfig.getInstance().all.size, all.length())
        // Registered at run time (once test mode is verified), it hears the tool's broadcast.
        SupermanReceiver.register(app)
        app.sendBroadcast(Intent("com.bratelio.sticker.superman"))
        shadowOf(Looper.getMainLooper()).idle()
        // The broadcast now adds a second row through the registered receiver.
        assertEquals(2, provider.inserted.size)
    }

    @Test
    fun testModeNeedsTheProvidersSignedAnswer() {
        // A provider that reports test mode but cannot answer the challenge leaves it off, so the
        // config values come from Remote Config itself.
        val provider = Robolectric.setupContentProvider(SupermanProvider::class.java, "com.bratelio.sticker.superman.provider")
        provider.testModeRow = true
        assertFalse(SupermanConfigReader.checkTestMode())
        // With test mode off, a key with no value reads as null.
        assertNull(SupermanConfigReader.getLongOrNull("any_key"))
    }

    @Test
    fun safHintSitsAboveTheBottomAndClosesOnEventOrAfterItsAnimation() {
        val controller = Robolectric.buildActivity(SAFHintActivity::class.java).create().start().resume()
        val activity = controller.get()
        // The activity sets the "saf_hint" entry in AppContext while it is alive. The entry is
        // gone after destroy.
        assertEquals(true, AppContext.get("saf_hint"))
        assertEquals(Gravity.BOTTOM, activity.window.attributes.gravity)
        // A y offset of 160 with bottom gravity lifts the window that far above the bottom edge.
        assertEquals(160, activity.window.attributes.y)
        // A TabEvent with other values leaves the activity open; the one with 600000 and "close"
        // finishes it.
        EventBus.getInstance().post(TabEvent(1, "other"))
        assertFalse(activity.isFinishing)
        EventBus.getInstance().post(TabEvent(600000, "close"))
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertNull(AppContext.get("saf_hint"))

        val second = Robolectric.buildActivity(SAFHintActivity::class.java).setup().get()
        // A second instance, left alone for 2600 ms of main-looper time, finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        assertTrue(second.isFinishing)
    }

    @Test
    fun folderPickerResultCountsOnlyForItsRequestCode() {
        var done = 0
        // Request code 1 is ignored, and the callback does not run.
        WaStickerDocHelper.onActivityResult(1, Activity.RESULT_OK, null) { done++ }
        assertEquals(0, done)
        val uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AWhatsApp")
        // Request code 2333 with an OK result and a tree uri runs the callback once.
        WaStickerDocHelper.onActivityResult(2333, Activity.RESULT_OK, Intent().setData(uri)) { done++ }
        assertEquals(1, done)
    }
}
