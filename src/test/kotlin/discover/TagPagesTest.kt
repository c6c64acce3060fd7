/*
 * Each test builds a page activity from an intent. For the sticker pages, opened captures the
 * intent from the app's own helper; the pack page gets an intent built by hand. The sticker pages
 * are walked down to their single StickerTabsFragment, then its single StickerListFragment and
 * that list's BaseListAdapter items. The pack page reads the SearchPackViewModel state of its
 * SearchPackFragment. Taps go through AppSettings.tap on laid-out view holders, and screens opened
 * by a tap are read from the application's shadow.
 */
package discover

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.LocalStickerHelper
import app.sticker.tabs.StickerListFragment
import app.sticker.tabs.StickerTabsFragment
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.tag.TagStickerActivity
import com.bratelio.sticker.moudle.tag.ui.pack.TagPackActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import search.SearchPackFragment
import search.SearchPackViewModel
import stubs.ContentServerRule

/**
 * A tag's pages, at a phone's size: its stickers (as a tag chip of the sticker lists opens them)
 * and its packs, each opened by a tap where it is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TagPagesTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    /**
     * Runs an opening helper against a fresh activity and returns the intent it started, so pages
     * are built from the extras the helper really writes.
     */
    private fun opened(open: (Activity) -> Unit): Intent {
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        open(opener)
        return shadowOf(opener).nextStartedActivity
    }

    @Test
    fun aTagOpensAPageOfItsStickers() {
        // the sticker lists' tag chips open the first class; the second is opened by its own start()
        val pages = listOf(
            TagStickerActivity::class.java to opened { TagStickerActivity.open(it, "cute", "cute", "OnlineSticker") },
            com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity::class.java to
                opened { com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity.start(it, "cute", "cute", "list_header", "OnlineSticker") })
        for ((screen, intent) in pages) {
            // The pair list widens the class type, so it is cast back for buildActivity; single()
            // demands exactly one tabs fragment.
            val page = Robolectric.buildActivity(screen as Class<out AppCompatActivity>, intent).setup().get()
            val tabs = page.supportFragmentManager.fragments.filterIsInstance<StickerTabsFragment>().single()
            val list = tabs.childFragmentManager.fragments.filterIsInstance<StickerListFragment>().single()
            val rows = list.requireView().findViewById<RecyclerView>(R.id.content_list)!!.adapter as BaseListAdapter<*, *>
            // Header or other rows may come first, so the wait and the reads filter for sticker
            // items.
            AppSettings.waitFor { rows.items.any { it is OnlineStickerItem } }
            val stickers = rows.items.filterIsInstance<OnlineStickerItem>().map { it.sticker }
            // Sorted to ignore display order: the server's "cute" stickers are exactly these six
            // ids.
            assertEquals(listOf("s01", "s02", "s09", "s10", "s17", "s18"), stickers.map { it.id }.sorted())
            assertTrue(stickers.all { "cute" in it.tags })
            // With mixed row types, the first sticker's index may not be 0; it is also the adapter
            // position of its view holder.
            val first = rows.items.indexOfFirst { it is OnlineStickerItem }
            AppSettings.tap(list.requireView().findViewById<RecyclerView>(R.id.content_list)!!.findViewHolderForAdapterPosition(first)!!.itemView)
            AppSettings.waitFor { shadowOf(page.application).peekNextStartedActivity() != null }
            assertEquals((rows.items[first] as OnlineStickerItem).sticker.id, shadowOf(page.application).nextStartedActivity.getStringExtra("sticker"))
        }
    }

    @Test
    fun aStickerDownloadedMeanwhileLeavesTheListAtResumeOnTheMainThread() {
        val intent = opened { TagStickerActivity.open(it, "cute", "cute", "OnlineSticker") }
        val page = Robolectric.buildActivity(TagStickerActivity::class.java, intent).setup().get()
        val list = page.supportFragmentManager.fragments.filterIsInstance<StickerTabsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<StickerListFragment>().single()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.content_list)!!.adapter as BaseListAdapter<*, *>
        AppSettings.waitFor { rows.items.any { it is OnlineStickerItem } }
        val ids = { rows.items.filterIsInstance<OnlineStickerItem>().map { it.sticker.id } }
        LocalStickerHelper.recordOnlineStickersDownloaded("s01")
        list.onResume()
        // the shown list is re-filtered where the list reads it: nothing leaves it before the main thread runs
        val end = System.currentTimeMillis() + 5000
        // isIdle is true while nothing is queued; polling every 5 ms stops once work is posted or
        // time runs out, and the assertion runs either way.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        // The current ids are the failure message, so a failed run shows what the list held.
        assertTrue(ids().toString(), "s01" in ids())
        AppSettings.waitFor { "s01" !in ids() }
        assertEquals(listOf("s02", "s09", "s10", "s17", "s18"), ids().sorted())
    }

    @Test
    fun aTagsPackPageSearchesItsPacks() {
        // The tag and text extras are written by hand, since no helper builds this intent.
        val intent = Intent().putExtra("tag", "cat").putExtra("text", "Cat")
        val page = Robolectric.buildActivity(TagPackActivity::class.java, intent).setup().get()
        val packs = page.supportFragmentManager.fragments.filterIsInstance<SearchPackFragment>().single()
        // ViewModelProvider with the fragment as owner yields the fragment's own view model only
        // if the fragment obtains it from its own store.
        val state = ViewModelProvider(packs)[SearchPackViewModel::class.java].state
        AppSettings.waitFor { state.value is SearchPackViewModel.SearchState.SuccessState }
        assertEquals(listOf("p01", "p02", "p09", "p10"),
            (state.value as SearchPackViewModel.SearchState.SuccessState).packs.map { it.identifier }.sorted())
        // The first laid-out pack row opens the pack detail screen.
        AppSettings.tap(packs.requireView().findViewById<RecyclerView>(R.id.container_rv)!!.findViewHolderForAdapterPosition(0)!!.itemView)
        AppSettings.waitFor { shadowOf(page.application).peekNextStartedActivity() != null }
        assertEquals(PackDetail2Activity::class.java.name, shadowOf(page.application).nextStartedActivity.component!!.className)
    }
}
