package app.packs.ui2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.featured.FeaturedPacksAdapter
import app.featured.OnlinePacksHeaderItem
import app.featured.OnlineStickerPackItem
import app.main.config.MainTabConfig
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
import org.robolectric.util.ReflectionHelpers
import stubs.ContentServerRule
import java.time.Duration

/** A featured pack tab (ui style 102 of the tab config) shows the tab's packs from the content server and loads them again on pull. */
@RunWith(RobolectricTestRunner::class)
class PackFeaturedFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun signedIn() = AppSettings.signIn()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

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
