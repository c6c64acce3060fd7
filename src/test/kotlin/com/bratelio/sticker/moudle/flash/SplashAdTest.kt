package com.bratelio.sticker.moudle.flash

import android.app.Activity
import android.os.Looper
import android.view.View
import app.config.RemoteConfigLoader
import com.bratelio.sticker.moudle.main.MainActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import consent.CmpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AdViews
import storage.KeyValueStore
import java.time.Duration
import java.util.Locale

/** A later start in Germany: consent is asked, the splash shows its app-open ad (or its interstitial fallback), and goes on when it closes. */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Before
    fun laterStart() {
        // CmpHelper asks UMP for consent in Germany only.
        Locale.setDefault(Locale.GERMANY)
        // The guide was read and the notification prompt asked once, so the splash loads its ad.
        KeyValueStore.getInstance().put("guide_have_read", true)
        KeyValueStore.getInstance().put("flash_notif_request_permission", true)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
    }

    private fun adOnScreen(a: Activity) =
        a.findViewById<View>(android.R.id.content)!!.findViewWithTag<View>(AdViews.CLOSE_TAG) != null

    private fun splashAdShowsAndClosesToMain() {
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idleUntil { adOnScreen(flash) }
        assertTrue(adOnScreen(flash))
        // UMP was asked; consent is not required, so the app went on.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(flash).consentStatus)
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
        val config = FirebaseRemoteConfig.getInstance()
        val saved = config.all.mapValues { it.value.asString() as Any }
        val defaults = saved.toMutableMap()
        defaults["ad_pos_conf"] = config.getString("ad_pos_conf")
            .replace("\"fn1\":[{\"id\":\"A:O:", "\"fn1\":[{\"id\":\"U:O:")
            .replace("\"mi1\":[]", "\"mi1\":[],\"csi1\":[{\"id\":\"A:I:csi\"}]")
        config.setDefaultsAsync(defaults)
        try {
            splashAdShowsAndClosesToMain()
        } finally {
            config.setDefaultsAsync(saved)
        }
    }
}
