package admanager

import adinfo.AdInfoFactory
import aderror.AdError2
import ads.request.AdInfo
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.ads.NoopAdListener
import app.navigation.ContentOpener
import androidx.recyclerview.widget.RecyclerView
import app.packs.ui2.PackListFragment
import app.sticker.list.OnlineStickerFragment
import app.sticker.list.StickerMainFragment
import app.sticker.list.StickerMixFragment
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.pojo.OnlineStickerPack
import items.AdItem
import androidx.lifecycle.ViewModelProvider
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.vungle.warren.VungleBanner
import com.style.personal.R
import discover.AppSettings
import discover.AppSettings.texts
import gacha.GachaRandomBottomSheet
import gacha.PackGachaFragment
import gacha.PackGachaViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.AdViews
import storage.KeyValueStore
import stubs.ContentServerRule
import java.time.Duration

/** Ads on the screens that ask for them, with the placements of the app's default config. */
@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /**
     * Runs before each test, so every screen below loads its content as a signed-in user.
     */
    @Before
    fun signedIn() = AppSettings.signIn()

    /**
     * Opens the detail page with the extras that ContentOpener puts on a sticker intent and waits
     * until the banner container holds the text "Ad".
     */
    @Test
    fun theStickerDetailShowsItsBanner() {
        // as ContentOpener opens a sticker
        val intent = Intent().putExtra("sticker", "s01").putExtra("portal", "new").putExtra("isHd", 1).putExtra("isAnim", 0)
        val detail = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get()
        // A local function rather than a value, so each poll looks the container up again from the
        // live view tree.
        fun banner() = detail.findViewById<ViewGroup>(R.id.adView)
        AppSettings.waitFor { banner()?.let { "Ad" in texts(it) } == true }
        assertEquals(View.VISIBLE, banner()!!.visibility)
        assertTrue(texts(banner()!!).contains("Ad"))
    }

    @Test
    fun theStickersTabsNewListCarriesAdCardsAtTheConfiguredSpacing() {
        // The stickers tab is hosted in a bare FragmentActivity, without the main screen around
        // it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val main = StickerMainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()
        // The mix fragment builds its pages as child fragments; the wait lasts until one of them
        // is resumed, which marks the page on show.
        AppSettings.waitFor { main.childFragmentManager.fragments.filterIsInstance<StickerMixFragment>().any { m -> m.childFragmentManager.fragments.any { it.isResumed } } }
        // The resumed OnlineStickerFragment is the visible page, the one these assertions check;
        // single() fails if no page or more than one page matches.
        val news = main.childFragmentManager.fragments.filterIsInstance<StickerMixFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<OnlineStickerFragment>().single { it.isResumed }
        val list = news.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
        fun items() = (list.adapter as BaseListAdapter<*, *>).items
        // Items arrive from the server, so the spacing is checked only once the adapter is no
        // longer empty.
        AppSettings.waitFor { items().isNotEmpty() }
        // "sticker_online": start 1, interval 3, each doubled for the two-column grid
        assertEquals(listOf(2, 9, 16), items().indices.filter { items()[it] is AdItem })
        // Position 2 gets a view holder only once it is bound, so the wait lasts until that row
        // shows the ad's text.
        AppSettings.waitFor { list.findViewHolderForAdapterPosition(2)?.itemView?.let { "Ad" in texts(it) } == true }
        assertTrue(texts(list.findViewHolderForAdapterPosition(2)!!.itemView).contains("Ad"))
    }

    /**
     * Starts with 0 stars, which is the case in which the reward button is expected to be visible.
     */
    @Test
    fun withNoStarsLeftTheGachaTabsRewardedAdGivesTheStarsBack() {
        val (activity, tab, model) = gacha(0)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.reward_button)!!.visibility)

        tap(tab, R.id.reward_button)
        var closed = false
        // The result of each closeFullScreen call is kept in closed, so the assertion below can
        // tell a wait that ran out from an ad that was shown and closed.
        AppSettings.waitFor(Duration.ofMillis(100)) { AdViews.closeFullScreen(activity).also { closed = it } }
        assertTrue("the rewarded ad showed", closed)
        AppSettings.waitFor { model.starCount.value > 0 }
        // The reward refills the stars to exactly 5, not by a single star.
        assertEquals(5, model.starCount.value)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aTouchOnTheXOfTheGachasAdClosesItAndGivesTheStarsThoughTheMakeAPackFloatLiesThere() = AppSettings.withConfig("gacha_enable" to "true") {
        // Stored before the activity starts, so the tab comes up with no stars and the reward
        // button is there to tap.
        KeyValueStore.getInstance().putInt("gacha:star_count", 0)
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("enable_ad", true)).setup()
        val main = screen.get()
        val bar = main.findViewById<ViewGroup>(R.id.main_pager_indicator)!!
        // The gacha tab is found by its label text among the bar's children; single() fails if no
        // tab or more than one tab carries that label.
        AppSettings.tap((0 until bar.childCount).map { bar.getChildAt(it) }.single { main.getString(R.string.main_gacha) in texts(it) })
        val tab = main.supportFragmentManager.findFragmentById(R.id.gacha_content) as PackGachaFragment
        val model = ViewModelProvider(tab)[PackGachaViewModel::class.java]
        AppSettings.waitFor { model.packs.value.isNotEmpty() }
        screen.pause().resume() // back on the screen: the "Make a pack" float shows at the top end
        AppSettings.tap(tab.requireView().findViewById(R.id.reward_button)!!)
        // Looked up again on each call; once the ad is closed, the lookup returns null, which the
        // assertion below relies on.
        fun close() = main.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG)
        AppSettings.waitFor(Duration.ofMillis(100)) { close() != null }
        // The tap has to reach the close button of the ad and not the float underneath; the last
        // assertion checks that no activity was started, which would be the pack editor.
        AppSettings.tap(close())
        AppSettings.waitFor { model.starCount.value > 0 }
        assertEquals(5, model.starCount.value)
        assertNull(close())
        assertNull("the pack editor stays shut", shadowOf(main).nextStartedActivity)
    }

    @Test
    fun afterOneRewardedAdTheGachasPreloadedOneWaitsForTheButton() {
        val (activity, tab, model) = gacha(0)
        fun watchAnAd() {
            tap(tab, R.id.reward_button)
            AppSettings.waitFor(Duration.ofMillis(100)) { AdViews.closeFullScreen(activity) }
            AppSettings.waitFor { model.starCount.value == 5 }
        }
        watchAnAd()
        // After the first ad the count is 5, so five draws take it 4, 3, 2, 1, 0.
        draw(tab, model, 4 downTo 0) // the draws at 1 and 0 preload the rewarded ad
        fun adOnScreen() = activity.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG) != null
        // Waits until the preload has landed in the cache or an ad has come up on screen, so the
        // next assertion cannot pass just because the preload is not done yet.
        AppSettings.waitFor { adOnScreen() || AdManager.getInstance().getAd(AdInfoFactory.create("gcr1"), false) != null }
        assertFalse("no ad shows by itself", adOnScreen())
        watchAnAd()
        // The second ad, served from the cache, again refills the stars to 5.
        assertEquals(5, model.starCount.value)
    }

    @Test
    fun theGachasFailedPreloadOfTheRewardedAdToastsNothing() = AppSettings.withConfig("ad_pos_conf" to """{"gcr1":[{"id":"Z:R:gacha"}]}""") {
        // Two stars, so the draw helper below takes them to 1 and 0, the counts at which the
        // rewarded ad is preloaded.
        val (_, tab, model) = gacha(2)
        ShadowToast.reset()
        tap(tab, R.id.reward_button) // fails and says so; its listener stays
        AppSettings.waitFor { ShadowToast.shownToastCount() == 1 }
        draw(tab, model, 1 downTo 0) // the draws at 1 and 0 preload the rewarded ad, which fails
        // Gives a stray toast a second to appear; this wait is expected to run out, and the count
        // checked below must still be 1.
        AppSettings.waitFor(Duration.ofSeconds(1)) { ShadowToast.shownToastCount() > 1 }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aVungleRewardedAdInTheGachaTabGivesTheStarsBack() = AppSettings.withConfig("ad_pos_conf" to """{"gcr1":[{"id":"V:R:gacha"}]}""") {
        // Reruns the rewarded-ad test with only the Vungle placement configured for gcr1.
        withNoStarsLeftTheGachaTabsRewardedAdGivesTheStarsBack()
    }

    @Test
    fun closedPackPagesLeaveNoListenerSoTheGachasFailedRewardedAdLoadsAndToastsOnce() = AppSettings.withConfig("ad_pos_conf" to """{"gcr1":[{"id":"V:N_I:gacha"}]}""") {
        KeyValueStore.getInstance().putInt("gacha:star_count", 0)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val app = shadowOf(activity.application)
        for (id in listOf("p01", "p02")) { // as a pack list opens a pack; back closes it
            ContentOpener.openPackObject(activity, OnlineStickerPack().apply { identifier = id }, "test")
            AppSettings.waitFor { app.peekNextStartedActivity() != null }
            // Each detail page is created from the started intent and taken through pause, stop
            // and destroy, as pressing back would do.
            Robolectric.buildActivity(PackDetail2Activity::class.java, app.nextStartedActivity).setup().pause().stop().destroy()
        }
        val tab = PackGachaFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppSettings.waitFor { ViewModelProvider(tab)[PackGachaViewModel::class.java].packs.value.isNotEmpty() }
        var loads = 0
        // Counts every failed load of gcr1, including preloads, so a listener left behind by a
        // closed page would show up as extra failures.
        val counter = object : NoopAdListener() {
            override fun onAdLoadFailed(info: AdInfo, preload: Boolean, error: AdError2) { loads++ }
        }
        AdManager.getInstance().addListener(AdInfoFactory.create("gcr1"), counter)
        ShadowToast.reset()
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(1)) // no earlier tap counts
        tab.requireView().findViewById<View>(R.id.reward_button)!!.performClick()
        // Waits up to a second for more than two failures; this wait is expected to run out, and
        // the count is asserted afterwards.
        AppSettings.waitFor(Duration.ofSeconds(1)) { loads > 2 }
        // Removed before the asserts, so the counter is not left on the ad manager if an assertion
        // fails.
        AdManager.getInstance().removeListener(counter)
        assertEquals(1, loads)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aVungleBannerInThePackListShowsInItsRow() = AppSettings.withConfig("ad_pos_conf" to """{"pl1":[{"id":"V:B_B:list"}],"pl2":[{"id":"V:B_B:list"}]}""") {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The tab's url points at the content server's news list; pl1 and pl2 both use the Vungle
        // banner placement.
        val page = PackListFragment().apply { setTab(Tab("New", "new", url = "/r/p/tabs/news")) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        // Finds the first ad card's row; while it has no bound view holder, the result is null and
        // the wait keeps polling.
        fun row() = (list.adapter as BaseListAdapter<*, *>).items.indexOfFirst { it is AdItem }
            .let { list.findViewHolderForAdapterPosition(it)?.itemView as? ViewGroup }
        // Depth-first search that checks the view itself and then its children in order, returning
        // the first VungleBanner found at any depth.
        fun banner(v: View): VungleBanner? = v as? VungleBanner ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { banner(g.getChildAt(it)) } }
        AppSettings.waitFor { row()?.let { banner(it) } != null }
        val shown = row()?.let { banner(it) }
        assertTrue("the row shows the Vungle banner", shown != null && AppSettings.onScreen(shown) && "Ad" in texts(shown))
    }

    /** The gacha tab in a page, with the stars given, once its packs are in. */
    private fun gacha(stars: Int): Triple<HostActivity, PackGachaFragment, PackGachaViewModel> {
        // Written before the tab is created, so the tab's model starts from this star count.
        KeyValueStore.getInstance().putInt("gacha:star_count", stars)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val tab = PackGachaFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val model = ViewModelProvider(tab)[PackGachaViewModel::class.java]
        // Taps are made only once packs are in, as the draw and reward flows work on them.
        AppSettings.waitFor { model.packs.value.isNotEmpty() }
        return Triple(activity, tab, model)
    }

    /**
     * Moves the clock an hour ahead before each click, so the click is not counted together with
     * an earlier one.
     */
    private fun tap(tab: PackGachaFragment, id: Int) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(1)) // no earlier tap counts
        tab.requireView().findViewById<View>(id)!!.performClick()
    }

    /** A draw for each star count left, its result sheet closed. */
    private fun draw(tab: PackGachaFragment, model: PackGachaViewModel, counts: IntProgression) {
        for (left in counts) {
            tap(tab, R.id.gacha_button)
            // The result sheet is found by its tag and dismissed at once, before the next draw
            // taps the button again.
            AppSettings.waitFor { model.starCount.value == left }
            (tab.childFragmentManager.findFragmentByTag("GachaRandomBottomSheet") as GachaRandomBottomSheet).dismissNow()
        }
    }
}
