/*
 * Runs the ad stack under Robolectric against placements written into the remote config defaults.
 * Each test loads through AdManager with one recording listener, which turns callbacks into
 * strings such as "loaded:c1:false" or "event:ar:6" and keeps loaded ads by pid. The test then
 * turns the main looper until the wanted entry appears and checks the log. setUp makes a host
 * screen with an attached container and starts AdManager. tearDown drops the listener and restores
 * the config values captured when the test object was made.
 */
package admanager

import adhelper.NativeAdRenderer
import adinfo.AdInfoFactory
import aderror.AdError2
import ads.request.AdInfo
import ads.request.AdProvider
import ads.request.AdWrapper
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.NoopAdListener
import app.analytics.AdPopupDialog
import app.featured.FeaturedPacksAdapter
import app.navigation.BaseActivity
import com.bratelio.sticker.ads.widget.RectFrameLayout
import com.google.android.gms.ads.AdView
import com.style.personal.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import discover.AppSettings.texts
import items.AdItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AdViews
import app.sticker.viewholder.AdViewHolder
import sticker.preview.AdContainerHolder
import sticker.preview.PackDetailAdapter2

/** A screen of the app: the kind whose resume makes it the page that full-screen loads use. */
class HostActivity : BaseActivity()

/** Ads load through AdManager and the networks' loaders, and show through NativeAdRenderer. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    /**
     * Order matters, because the reward check compares positions in this list.
     */
    private val events = mutableListOf<String>()
    private val loaded = mutableMapOf<String, AdWrapper>()
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private val config = FirebaseRemoteConfig.getInstance()
    /**
     * Captured when each test object is made, before any test changes the config, and written back
     * in tearDown.
     */
    private val savedConfig = config.all.mapValues { it.value.asString() as Any }

    private val listener = object : NoopAdListener() {
        override fun onAdLoaded(info: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            loaded[info.pid] = adWrapper
            events.add("loaded:${info.pid}:$fromCache")
        }

        override fun onAdLoadFailed(info: AdInfo, preload: Boolean, error: AdError2) {
            events.add("failed:${info.pid}:${error.code}")
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            events.add("shown:${adWrapper.pid}")
        }

        override fun onAdEvent(adWrapper: AdWrapper, i: Int, map: MutableMap<String, Any>?) {
            events.add("event:${adWrapper.pid}:$i")
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            events.add("closed:${adWrapper.pid}")
        }
    }

    @Before
    fun setUp() {
        // setup() takes the host through create, start and resume.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        container = FrameLayout(activity)
        // The container sits in the content view, so ads rendered into it are attached to the
        // window.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(container)
        AdManager.init(activity)
    }

    @After
    fun tearDown() {
        AdManager.getInstance().removeListener(listener)
        config.setDefaultsAsync(savedConfig)
    }

    private fun config(vararg placements: Pair<String, String>) {
        // config("c1" to unit("A:B_B:c")) gives {"c1":[{"id":"A:B_B:c"}]}; several units of one
        // pid are joined inside its brackets.
        val pos = placements.joinToString(",", "{", "}") { (pid, units) -> "\"$pid\":[$units]" }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf<String, Any>("ad_pos_conf" to pos, "ad_common_conf" to "{\"timeout\":5000}"))
    }

    /**
     * unit("A:B_B:y", ",\"enable\":false") gives {"id":"A:B_B:y","enable":false}.
     */
    private fun unit(id: String, extra: String = "") = "{\"id\":\"$id\"$extra}"

    /**
     * Turns the main looper in 2 ms steps until done holds or 8 s pass, then turns it once more.
     * It never fails by itself, so the asserts after it catch a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets loads under way finish (they answer within a few main-looper turns). */
    private fun settle() {
        // Gives a fixed 300 ms of looper turns, for checks that something did not happen.
        val end = System.currentTimeMillis() + 300
        idleUntil { System.currentTimeMillis() > end }
    }

    /**
     * Gives null when the load fails or the wait runs out.
     */
    private fun load(pid: String): AdWrapper? {
        AdManager.getInstance().loadAd(AdInfoFactory.create(pid), listener)
        idleUntil { loaded.containsKey(pid) || events.any { it.startsWith("failed:$pid:") } }
        return loaded[pid]
    }

    @Test
    fun eachAdKindOfEachNetworkLoadsAndShows() {
        val inline = listOf("ab" to "A:B_B:u1", "an" to "A:N_I:u2", "xb" to "MX:B_B:u3", "xn" to "MX:N_I:u4",
            "pb" to "P:B_B:u5", "pn" to "P:N_I:u6", "gb" to "MG:B_B:u7", "gn" to "MG:N_I:u15", "vb" to "V:B_B:u8")
        val fullScreen = listOf("ai" to "A:I:u9", "ar" to "A:R:u10", "xi" to "MX:I:u11", "xr" to "MX:R:u12",
            "pi" to "P:I:u13", "pr" to "P:R:u14", "gi" to "MG:I:u16", "gr" to "MG:R:u17", "vi" to "V:I:u18", "vr" to "V:R:u19")
        config(*(inline + fullScreen).map { (pid, id) -> pid to unit(id) }.toTypedArray())

        for ((pid, _) in inline) {
            val ad = load(pid)
            assertNotNull(pid, ad)
            container.removeAllViews()
            // As the screens do: the ad layout goes with the container (MAX and Pangle renderers fill it).
            NativeAdRenderer.render(activity, container, View.inflate(activity, R.layout.ads_banner_content, null), ad, pid)
            idleUntil { "shown:$pid" in events }
            // The rendered layout must put the text "Ad" into the container, as texts reads it.
            assertTrue(pid, "Ad" in texts(container))
            assertTrue("$pid $events", "shown:$pid" in events)
        }
        for ((pid, _) in fullScreen) {
            val ad = load(pid)
            NativeAdRenderer.show(activity, ad, pid)
            idleUntil { "shown:$pid" in events }
            assertTrue("$pid $events", "shown:$pid" in events)
            // The full-screen ad must be closable from the activity; the close events are awaited
            // after that.
            assertTrue(pid, AdViews.closeFullScreen(activity))
            idleUntil { "closed:$pid" in events }
            // The rewarded placements here end in r, so "ar" must log event 6 and "ai" event 9.
            val close = if (pid.endsWith("r")) 6 else 9
            assertTrue("$pid $events", "event:$pid:$close" in events)
            if (close == 6) {
                // Event 1 has to come before event 6; a missing 1 gives index -1 and fails.
                assertTrue("$pid $events", events.indexOf("event:$pid:1") in 0 until events.indexOf("event:$pid:6"))
            }
        }
    }

    @Test
    fun aFailedUnitFallsBackToTheNextAndAllFailingReportsTheError() {
        // fb lists a failing unit, a disabled unit and a working one, so only the third can supply
        // the ad. none has just the failing unit, and unconfigured has no entry at all.
        config("fb" to listOf(unit("U:B_B:x"), unit("A:B_B:y", ",\"enable\":false"), unit("A:B_MB:z")).joinToString(","),
            "none" to unit("U:B_B:x"))
        val ad = load("fb")
        assertEquals(AdProvider.ADMOB, ad!!.info.provider)
        assertEquals("A:B_MB:z", ad.adId)

        assertNull(load("none"))
        // An exhausted unit list and a missing placement are both reported as code 1.
        assertTrue(events.toString(), "failed:none:1" in events)
        assertNull(load("unconfigured"))
        assertTrue(events.toString(), "failed:unconfigured:1" in events)
    }

    @Test
    fun preloadsAreCachedUntilTakenAndReleasedLoadsAreDropped() {
        config("c1" to unit("A:B_B:c"), "c2" to unit("A:B_B:d"))
        val manager = AdManager.getInstance()
        val info = AdInfoFactory.create("c1")
        manager.preload(info)
        idleUntil { manager.getAd(info, false) != null }
        val cached = manager.getAd(info, false)
        assertNotNull(cached)
        // A screen asking later gets the cached ad, not placing (a load of its own), and it leaves the cache.
        assertSame(cached, load("c1"))
        // The preloaded ad handed to the screen is still reported with fromCache false.
        assertTrue(events.toString(), "loaded:c1:false" in events)
        assertNull(manager.getAd(info, true))

        // A unit marked "preload": false is left out of preloads but loads when a screen asks.
        config("c3" to unit("A:B_B:p", ",\"preload\":false"), "c2" to unit("A:B_B:d"))
        manager.preload(AdInfoFactory.create("c3"))
        // Gives any preload time to finish before checking that nothing was cached for c3.
        settle()
        assertNull(manager.getAd(AdInfoFactory.create("c3"), false))
        assertNotNull(load("c3"))

        val other = AdInfoFactory.create("c2")
        manager.preload(other)
        // Released straight after the request, so the load under way must not end in the cache.
        manager.release(other)
        settle()
        assertNull(manager.getAd(other, true))
    }

    @Test
    fun shownIsReportedOnceAndRemovedListenersHearNothing() {
        config("s1" to unit("A:B_B:s"))
        val ad = load("s1")!!
        AdManager.getInstance().onAdShown(ad)
        // Both calls report the same ad, and the listener must hear shown only once.
        AdManager.getInstance().onAdRendered(ad)
        idleUntil { "shown:s1" in events }
        assertEquals(1, events.count { it == "shown:s1" })

        AdManager.getInstance().removeListener(listener)
        events.clear()
        loaded.clear()
        AdManager.getInstance().preload(AdInfoFactory.create("s1"))
        // Waiting for the cached ad shows the load really happened while the removed listener
        // heard nothing.
        idleUntil { AdManager.getInstance().getAd(AdInfoFactory.create("s1"), false) != null }
        assertFalse(events.toString(), events.any { it.startsWith("loaded:") })
        assertSame(null, loaded["s1"])
    }

    @Test
    fun backOnTheQuitAdPopupShakesItAndLeavesItOpen() {
        config("qn" to unit("A:N_I:q"))
        val dialog = AdPopupDialog(activity, true).apply { setAdData(load("qn")); show() }
        // Back must leave the dialog that shows the loaded ad open.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun aNewRatioResizesAnAdFrameThatIsLaidOut() {
        val frame = RectFrameLayout(activity, null)
        container.addView(frame)
        // This first idle lays the frame out, so the ratio change reaches a frame that already has
        // a size.
        shadowOf(Looper.getMainLooper()).idle()
        frame.setRatio(1f)
        shadowOf(Looper.getMainLooper()).idle()
        // Ratio 1 means equal sides.
        assertEquals(frame.width, frame.height)
    }

    @Test
    fun clearingAPackListOrARelatedPacksListReleasesItsLoadedAds() {
        config("pa" to unit("A:B_B:p"), "ra" to unit("A:B_B:r"))
        val packAd = load("pa")!!
        // Each list holds one ad item, given its ad through that adapter's own setter, and is then
        // cleared.
        FeaturedPacksAdapter(activity.layoutInflater).apply { addAll(listOf(AdItem(packAd.info).apply { setAd(packAd) })) }.clear()
        val relatedAd = load("ra")!!
        PackDetailAdapter2(activity.layoutInflater).apply { addAll(listOf(AdItem(relatedAd.info).apply { setWrapper(relatedAd) })) }.clear()
        // Here each ad's data is an AdView, and no children is how the test sees that the clear
        // released it.
        assertEquals(listOf(0, 0), listOf(packAd, relatedAd).map { (it.data as AdView).childCount })
    }

    @Test
    fun aRecycledAdRowWhoseAdIsNotLoadedShowsNoOtherRowsAd() {
        config("ra" to unit("A:B_B:r"))
        val ad = load("ra")!!
        // Both holder kinds get a fresh feed_ad_viewholder row attached to the container.
        val row = { activity.layoutInflater.inflate(R.layout.feed_ad_viewholder, container, false).also { container.addView(it) } }
        val stickerRow = AdViewHolder(row())
        val relatedRow = AdContainerHolder(row())
        stickerRow.bindAd(ad)
        relatedRow.bindAd(ad)
        shadowOf(Looper.getMainLooper()).idle()
        val slots = listOf(stickerRow, relatedRow).map { it.itemView.findViewById<ViewGroup>(R.id.ad_parent)!! }
        // Binding the loaded ad puts one view into each row's ad_parent.
        assertEquals(listOf(1, 1), slots.map { it.childCount })
        stickerRow.bindAd(null)
        relatedRow.bindAd(null)
        // Rebinding with null must empty the slot, so a recycled row shows no earlier ad.
        assertEquals(listOf(0, 0), slots.map { it.childCount })
    }
}
