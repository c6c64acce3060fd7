package com.bratelio.sticker.moudle.flash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.preset.PresetActivity
import discover.AppSettings
import app.config.RemoteConfigLoader
import com.bratelio.sticker.moudle.guide.GuidePageActivity
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity
import com.bratelio.sticker.transit.ReceiveShareImgActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.style.personal.R
import consent.CmpHelper
import java.io.File
import java.time.Duration
import java.util.Locale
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AdViews
import storage.KeyValueStore

/**
 * Start: the splash does its start-up work and opens the guide on a first run; a first start in
 * Germany shows the consent form, then goes on; a later one shows the splash's app-open ad (or its
 * interstitial fallback) and goes on to the main screen when it closes. A shared picture goes
 * through the splash to the photo cut maker, on a fresh install and while the main screen runs.
 */
@RunWith(RobolectricTestRunner::class)
class FlashStartTest {
    @Before
    fun coldStart() {
        core.AppContext.remove("main_actived") // a cold start: no main screen runs in this process yet
        UserMessagingPlatform.getConsentInformation(app).reset() // no consent given on this device yet
    }

    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /** A later start in Germany (CmpHelper asks UMP for consent there only). */
    private fun laterStartInGermany() {
        Locale.setDefault(Locale.GERMANY)
        // The guide was read and the notification prompt asked once, so the splash loads its ad.
        KeyValueStore.getInstance().put("guide_have_read", true)
        KeyValueStore.getInstance().put("flash_notif_request_permission", true)
    }

    @Test
    fun inGermanyTheConsentFormShowsBeforeTheMainScreen() {
        laterStartInGermany()
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idleUntil { shadowOf(flash).peekNextStartedActivity() != null }
        // UMP finds the device in the EEA: its form showed and the user agreed
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(flash).consentStatus)
        assertTrue(CmpHelper.isConsentSatisfied())
        assertEquals(MainActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun startedBy(activity: android.app.Activity): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val next = shadowOf(activity).peekNextStartedActivity()
            if (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                // the user allows what the splash asks for
                val asked = shadowOf(activity).lastRequestedPermission
                shadowOf(activity).nextStartedActivity
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            } else if (next != null) {
                break
            }
            standin.AdViews.closeFullScreen(activity) // the user closes the splash ad
            Thread.sleep(20)
        }
        return shadowOf(activity).nextStartedActivity ?: throw AssertionError("${activity.javaClass.simpleName} opened nothing")
    }

    @Test
    fun firstRunShowsTheGuideAndTheGuideOpensTheMainScreen() {
        KeyValueStore.getInstance().put("guide_have_read", false)
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        val toGuide = startedBy(flash)
        assertEquals(GuidePageActivity::class.java.name, toGuide.component!!.className)
        assertTrue(toGuide.getBooleanExtra("enable_ad", false))
        assertTrue(flash.isFinishing)

        val guide = Robolectric.buildActivity(GuidePageActivity::class.java, toGuide).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(KeyValueStore.getInstance().getBoolean("guide_have_read"))
        guide.findViewById<View>(R.id.skip_button)!!.performClick()
        val toMain = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertTrue(toMain.hasExtra("enable_ad"))
    }

    /** A picture shared from another app: the receiver copies it and opens the splash with the copy. */
    private fun share(): Intent {
        val picture = File(app.cacheDir, "shared.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
        val receiver = Robolectric.buildActivity(ReceiveShareImgActivity::class.java, share).setup().get()
        val toFlash = startedBy(receiver)
        assertEquals(FlashActivity::class.java.name, toFlash.component!!.className)
        assertTrue(File(toFlash.getParcelableExtra<Uri>("shareFromOther")!!.path!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertTrue(receiver.isFinishing)
        return toFlash
    }

    /** The photo cut maker that the main screen opens, on the picture it was handed. */
    private fun photoCutOn(main: Activity): String? {
        var toCut: Intent? = null
        idleUntil { toCut = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == PhotoCutActivity::class.java.name } ?: toCut; toCut != null }
        return toCut!!.getStringExtra("photo_url")
    }

    @Test
    fun aSharedImageOpensThePhotoCutMakerOnAFreshInstallAndWhileTheMainScreenRuns() {
        // CmpHelper reads the country once a process: Germany, where the consent test needs it
        Locale.setDefault(Locale.GERMANY)
        // a fresh install: the splash opens the guide, the main screen shows its once-only dialog
        KeyValueStore.getInstance().put("guide_have_read", false)
        KeyValueStore.getInstance().put("diversion_dialog_shown", false)
        val toFlash = share()
        val toGuide = startedBy(Robolectric.buildActivity(FlashActivity::class.java, toFlash).setup().get())
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java, toGuide).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        guide.findViewById<View>(R.id.skip_button)!!.performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        assertTrue(KeyValueStore.getInstance().getBoolean("diversion_dialog_shown") && ShadowDialog.getLatestDialog().isShowing)
        assertEquals(toFlash.getParcelableExtra<Uri>("shareFromOther").toString(), photoCutOn(main))

        // another picture while the main screen runs: the splash opens it again with the copy
        val again = share()
        val toMain = startedBy(Robolectric.buildActivity(FlashActivity::class.java, again).setup().get())
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        val rerun = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        assertEquals(again.getParcelableExtra<Uri>("shareFromOther").toString(), photoCutOn(rerun))

        val plain = Robolectric.buildActivity(ReceiveShareImgActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get()
        assertFalse(startedBy(plain).hasExtra("shareFromOther"))
    }

    @Test
    fun theStartPreparesThePresetPacksThatThePresetsScreenLists() {
        KeyValueStore.getInstance().put("guide_have_read", false)
        startedBy(Robolectric.buildActivity(FlashActivity::class.java).setup().get())
        // as the home pop opens the presets screen
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PresetActivity.openDesigner(home, "MainPop")
        val presets = Robolectric.buildActivity(PresetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Cute Cats", "Good Dogs"), AppSettings.texts(presets.findViewById(R.id.fragment_content)!!))
    }

    /** Runs the main looper's clock at the pace of the real one, which the splash's background work keeps. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun adOnScreen(a: Activity) =
        a.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG) != null

    private fun splashAdShowsAndClosesToMain() {
        laterStartInGermany()
        // consent was given at an earlier start
        UserMessagingPlatform.loadConsentForm(app, { it.show(null) {} }) {}
        shadowOf(Looper.getMainLooper()).idle()
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idleUntil { adOnScreen(flash) }
        assertTrue(adOnScreen(flash))
        assertTrue(CmpHelper.isConsentSatisfied())
        assertNull(shadowOf(flash).peekNextStartedActivity())

        assertTrue(AdViews.closeFullScreen(flash))
        idleUntil { shadowOf(flash).peekNextStartedActivity() != null }
        val next = shadowOf(flash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // No second ad right after the splash's.
        assertFalse(next.getBooleanExtra("enable_ad", true))
    }

    @Test
    fun theSplashShowsItsAppOpenAd() {
        splashAdShowsAndClosesToMain()
    }

    @Test
    fun withoutAnAppOpenAdTheSplashShowsItsInterstitial() {
        RemoteConfigLoader.getInstance()
        val units = FirebaseRemoteConfig.getInstance().getString("ad_pos_conf")
            .replace("\"fn1\":[{\"id\":\"A:O:", "\"fn1\":[{\"id\":\"U:O:")
            .replace("\"mi1\":[]", "\"mi1\":[],\"csi1\":[{\"id\":\"A:I:csi\"}]")
        AppSettings.withConfig("ad_pos_conf" to units) {
            splashAdShowsAndClosesToMain()
        }
    }
}
