package app.packs.ui2

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.featured.OnlineStickerPackItem
import app.feeditem.IntFeedItem
import com.bratelio.sticker.moudle.main.config.Tab
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import stubs.ContentServerRule
import java.time.Duration

/** The home pack list (a tab of the pack page) loads its tab's packs from the content server, pages on and reloads on pull. */
@RunWith(RobolectricTestRunner::class)
class PackListFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user: UserCenter keeps the API token (the Application registers the hosts). */
    @Before
    fun signedIn() = AppSettings.signIn()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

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
}
