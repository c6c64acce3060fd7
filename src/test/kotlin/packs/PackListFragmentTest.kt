package app.packs.ui2

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.featured.FeaturedPacksAdapter
import com.google.android.material.tabs.TabLayout
import app.featured.OnlinePacksHeaderItem
import app.featured.OnlineStickerPackItem
import app.feeditem.IntFeedItem
import app.main.config.MainTabConfig
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.main.config.Tab
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import stubs.ContentServerRule
import java.time.Duration

/** The pack lists of the pack page's tabs load their tab's packs from the content server, page on and reload on pull. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PackListFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user: UserCenter keeps the API token (the Application registers the hosts). */
    @Before
    fun signedIn() = AppSettings.signIn()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

    /** The home tab (PackMainFragment) shows the content server's packs; a tap on one opens PackDetail2Activity with its stickers. */
    @Test
    fun homeTabListsPacksAndATapOpensTheDetail() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val main = PackMainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()

        // the entrance tab ("new", in the mix page "for_you") is selected and loads its first page
        fun pages(f: Fragment): List<Fragment> = f.childFragmentManager.fragments.flatMap { listOf(it) + pages(it) }
        waitFor { pages(main).any { it is PackListFragment && it.tab?.key == "new" } }
        val page = pages(main).filterIsInstance<PackListFragment>().first { it.tab?.key == "new" }
        // the featured ("hd") tab's own view says its word
        val tabs = main.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        val hd = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.customView != null && it.text.isNullOrEmpty() }
        assertEquals(listOf("HD"), AppSettings.texts(hd.customView!!))
        assertTrue(AppSettings.onScreen(hd.customView!!))
        fun packs() = page.adapter.items.filterIsInstance<OnlineStickerPackItem>()
        waitFor { packs().isNotEmpty() }
        val pack = packs().first().value

        // the pack's row as the list lays it out on the screen
        val list = page.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        val position = page.adapter.getPosition(packs().first())
        // a tap, not a repeat of an earlier one (the fast-click guard drops taps within its window)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppSettings.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PackDetail2Activity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, intent).setup().get()
        val count = detail.findViewById<TextView>(R.id.sticker_count)!!
        val expected = "${pack.stickers.size} stickers"
        waitFor { count.text.toString() == expected }
        assertEquals(expected, count.text.toString())
        assertEquals(pack.name, detail.findViewById<TextView>(R.id.pack_name)!!.text.toString())
        assertTrue(AppSettings.onScreen(detail.findViewById(R.id.pack_name)!!) && AppSettings.onScreen(count))
    }

    /** The pack page's Animated tab lists the server's animated packs, not the new ones. */
    @Test
    fun animatedTabListsTheAnimatedPacks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val main = PackMainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()
        val tabs = main.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        AppSettings.tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Animated" }.view)
        fun packIds() = main.childFragmentManager.fragments.filterIsInstance<PackListFragment>().firstOrNull { it.tab?.key == "animate" }
            ?.adapter?.items.orEmpty().filterIsInstance<OnlineStickerPackItem>().map { it.value.identifier }
        waitFor { "p14" in packIds() }
        assertEquals(listOf("p14", "p13"), packIds())
    }

    @Test
    fun showsTheTabsPacksAndPagesOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PackListFragment()
        fragment.setTab(Tab("New", "new", url = "/r/p/tabs/news"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        fun packIds() = fragment.adapter.items.filterIsInstance<OnlineStickerPackItem>().map { it.value.identifier }
        val footerItem = ReflectionHelpers.getField<IntFeedItem>(fragment.adapter, "footer")
        waitFor { packIds().isNotEmpty() }
        // The server holds 12 public packs: one full page (the app asks for 12), so more may follow.
        val first = packIds()
        assertEquals(12, first.size)
        assertEquals(1, footerItem.state)

        // The footer coming into view (bound as the list binds it) asks for the page after the last
        // pack; it comes back empty, the list keeps its packs and the footer shows the end.
        val adapter = list.adapter!!
        val footer = adapter.itemCount - 1
        adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(footer)), footer)
        waitFor { footerItem.state == 4 }
        assertEquals(4, footerItem.state)
        assertEquals(first, packIds())

        // a pull loads the first page again, more may follow
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitFor { footerItem.state == 1 && !swipe.isRefreshing }
        assertEquals(1, footerItem.state)
        assertEquals(first, packIds())
    }

    /** A featured pack tab (ui style 102 of the tab config) shows the tab's packs and loads them again on pull. */
    @Test
    fun featuredTabListsItsPacksAndReloadsOnPull() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the pack page builds its tabs from the config
        val page = MainTabConfig.buildStickerItems(listOf(Tab("HD", "hd", uiStyle = 102, url = "/r/p/tabs/hds"))).single() as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        val adapter = page.requireView().findViewById<RecyclerView>(R.id.content_rv)!!.adapter as FeaturedPacksAdapter
        // the first six packs of a first page go into the header item, the rest one item each
        fun packs() = adapter.items.flatMap { (it as? OnlinePacksHeaderItem)?.value ?: listOfNotNull((it as? OnlineStickerPackItem)?.value) }.map { it.identifier }
        val refresh = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_container)!!
        waitFor { packs().isNotEmpty() && !refresh.isRefreshing }
        val shown = packs()
        // the server's HD still packs, newest first
        assertEquals(listOf("p10", "p07", "p04", "p01"), shown)

        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        assertTrue(refresh.isRefreshing)
        waitFor { !refresh.isRefreshing }
        assertEquals(shown, packs())
    }
}
