/*
 * Checks the page-change interstitial from the main screen under Robolectric. Remote config
 * defaults are set so the ad comes up on every page change with a single placement; the first pack
 * opens straight away and its detail page caches the interstitial; the second pack waits behind
 * the shown ad and opens only once it is closed. After the test, the saved defaults and the
 * manager's state are restored, so later tests see the app's own values.
 */
package admanager

import adinfo.AdInfoFactory
import android.content.Intent
import android.os.Looper
import android.view.View
import app.blocklist.PageChangeAdManager
import app.config.RemoteConfigLoader
import app.navigation.ContentOpener
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import org.junit.After
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AdViews
import stubs.ContentServerRule

/**
 * With the page-change ad on every page, a pack opened from the main screen after the first one shows
 * the interstitial first; the pack opens when it closes.
 */
@RunWith(RobolectricTestRunner::class)
class PageChangeAdTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /**
     * Calling RemoteConfigLoader first makes the snapshot below include the defaults it sets.
     */
    private val config = FirebaseRemoteConfig.getInstance().also { RemoteConfigLoader.getInstance() } // its defaults first
    /**
     * Every value is kept as its string form, so setDefaultsAsync can put the same map back.
     */
    private val saved = config.all.mapValues { it.value.asString() as Any }

    @After
    fun tearDown() {
        config.setDefaultsAsync(saved)
        PageChangeAdManager.reset()
    }

    /**
     * Runs the main looper for up to 8 s of wall time, sleeping 2 ms between rounds so background
     * threads can make progress; on timeout it returns quietly, and the assertion that follows is
     * what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
    }

    @Test
    fun theSecondPackOpenedFromTheMainScreenShowsTheInterstitialAndOpensWhenItCloses() {
        // A rate of 1 with pci1 as the only placement makes the page-change ad due on every page
        // change.
        config.setDefaultsAsync(saved + mapOf("page_change_ad_rate" to 1L, "ad_pos_conf" to "{\"pci1\":[{\"id\":\"A:I:u1\"}]}"))
        // as the splash starts the ads and opens the main screen
        AdManager.init(AppContext.get())
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("enable_ad", true)).setup()
        val app = shadowOf(main.get().application)
        // Reset after the main screen is set up, so the first pack below counts as the first page
        // change.
        PageChangeAdManager.reset()

        // the first pack opens at once; its detail page preloads the interstitial
        ContentOpener.openPackObject(main.get(), OnlineStickerPack().apply { identifier = "p01"; trayImageFile = "tray.webp" }, "test")
        idleUntil { app.peekNextStartedActivity() != null }
        // The main screen pauses before the detail page starts and stops after it, the order
        // Android uses when one activity replaces another.
        main.pause()
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, app.nextStartedActivity).setup()
        main.stop()
        // Waits until the interstitial is cached for pci1, so the second open has an ad ready to
        // show.
        idleUntil { AdManager.getInstance().getCachedAd(AdInfoFactory.create("pci1"), false) != null }
        detail.pause() // back to the main screen
        main.restart().resume()
        detail.stop().destroy()

        ContentOpener.openPackObject(main.get(), OnlineStickerPack().apply { identifier = "p02" }, "test")
        idleUntil { main.get().window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG) != null }
        // While the ad is up, the pack has not been opened yet.
        assertNull(app.nextStartedActivity)
        assertTrue(AdViews.closeFullScreen(main.get()))
        idleUntil { app.peekNextStartedActivity() != null }
        // The started intent carries only a key in trans_pack; the pack object is looked up
        // through AppContext with that key, and it must be p02.
        assertEquals("p02", (AppContext.get(app.nextStartedActivity.getStringExtra("trans_pack")) as OnlineStickerPack).identifier)
    }
}
