package admanager

import adinfo.AdInfoFactory
import android.os.Looper
import android.view.View
import app.blocklist.PageChangeAdManager
import app.config.RemoteConfigLoader
import app.navigation.ContentOpener
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AdViews

/** With the page-change ad on, opening a pack shows the interstitial first; the pack opens when it closes. */
@RunWith(RobolectricTestRunner::class)
class PageChangeAdTest {
    private val config = FirebaseRemoteConfig.getInstance().also { RemoteConfigLoader.getInstance() } // its defaults first
    private val saved = config.all.mapValues { it.value.asString() as Any }

    @After
    fun tearDown() {
        config.setDefaultsAsync(saved)
        PageChangeAdManager.reset()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
    }

    @Test
    fun theHeldPackOpensWhenTheInterstitialCloses() {
        config.setDefaultsAsync(saved + mapOf("page_change_ad_rate" to 1L, "ad_pos_conf" to "{\"pci1\":[{\"id\":\"A:I:u1\"}]}"))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        AdManager.init(activity)
        PageChangeAdManager.reset()
        PageChangeAdManager.preloadPageChangeAd() // as a detail page does on opening
        idleUntil { AdManager.getInstance().getCachedAd(AdInfoFactory.create("pci1"), false) != null }

        ContentOpener.openPackObject(activity, OnlineStickerPack().apply { identifier = "p01" }, "test")
        idleUntil { activity.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG) != null }
        val app = shadowOf(activity.application)
        assertNull(app.nextStartedActivity)
        assertTrue(AdViews.closeFullScreen(activity))
        idleUntil { app.peekNextStartedActivity() != null }
        assertEquals("p01", (AppContext.get(app.nextStartedActivity.getStringExtra("trans_pack")) as OnlineStickerPack).identifier)
    }
}
