package app.packs.ui2

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.featured.OnlineStickerPackItem
import com.bratelio.sticker.moudle.main.config.Tab
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ContentServerRule

/** The home pack list (a tab of the pack page) loads its tab's packs from the content server and pages on. */
@RunWith(RobolectricTestRunner::class)
class PackListFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() = PackTestSettings.register()

    private fun waitFor(done: () -> Boolean) = PackTestSettings.waitFor(done)

    @Test
    fun showsTheTabsPacksAndPagesOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PackListFragment()
        fragment.setTab(Tab("New", "new", url = "/r/p/tabs/news"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        fun packIds() = fragment.adapter.items.filterIsInstance<OnlineStickerPackItem>().map { it.value.identifier }
        waitFor { packIds().size >= 12 }
        val first = packIds()
        assertEquals(12, first.size)
        assertTrue(list.adapter!!.itemCount > 12)

        // The footer coming into view (bound as the list binds it) asks for the next page after the last pack.
        val adapter = list.adapter!!
        val footer = adapter.itemCount - 1
        adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(footer)), footer)
        waitFor { packIds().size > 12 }
        assertTrue(packIds().size > 12)
        assertEquals(first, packIds().take(12))
    }
}
