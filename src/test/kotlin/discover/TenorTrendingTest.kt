package discover

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ContentServerRule
import tenor.CategoriesViewModel
import tenor.TagsResult
import tenor.TenorReportRepository
import tenor.TenorSearchFragment
import tenor.TenorSearchResultFragment
import tenor.TenorTrendingFragment
import tenor.TrendingSearchAdapter

/**
 * The animated tab as the main screen adds it, at a phone's size: its default layer shows Tenor
 * categories and trending GIFs, page by page, and a GIF tapped where it is laid out opens it; a
 * search shows the term's GIFs, page by page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TenorTrendingTest {
    @get:Rule val server = ContentServerRule()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

    /** The tab as the main screen adds it. */
    private fun tab() = TenorSearchFragment().also {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Test
    fun theAnimatedTabShowsCategoriesAndTrendingGifsLessTheReportedOnes() {
        TenorReportRepository.addReportId("g02")
        val tab = tab()
        val trending = tab.childFragmentManager.fragments.filterIsInstance<TenorTrendingFragment>().single()
        val list = trending.requireView().findViewById<RecyclerView>(R.id.trending_rv)!!
        val gifs = list.adapter as TrendingSearchAdapter
        waitFor { gifs.items.any { it is TrendingSearchAdapter.TrendingResultItem } }
        val ids = gifs.items.filterIsInstance<TrendingSearchAdapter.TrendingResultItem>().map { it.item.id }
        assertTrue(ids.isNotEmpty())
        assertTrue("g02" !in ids)
        // the first GIF cell (the categories header comes before it)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.first { list.getChildViewHolder(it) is TrendingSearchAdapter.GifViewHolder }
        AppSettings.tap(cell)
        val app = tab.requireActivity().application
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("sticker_tenor_${ids[0]}", shadowOf(app).nextStartedActivity.getStringExtra("sticker"))
        val categories = ViewModelProvider(trending)[CategoriesViewModel::class.java].state
        waitFor { categories.value != null }
        assertEquals(4, (categories.value as TagsResult.Success).tags.size)

        // as its end comes into view, the list loads the next page (30 GIFs, 20 a page) after the first
        list.scrollToPosition(gifs.itemCount - 1)
        waitFor { gifs.items.filterIsInstance<TrendingSearchAdapter.TrendingResultItem>().size >= 29 }
        val all = gifs.items.filterIsInstance<TrendingSearchAdapter.TrendingResultItem>().map { it.item.id }
        assertEquals(all.distinct(), all)
        assertEquals(29, all.size)
        assertEquals("g01", all.last()) // the least shared comes last
    }

    @Test
    fun aSearchLoadsItsNextPageAndCanBeRepeated() {
        val tab = tab()
        val input = tab.requireView().findViewById<EditText>(R.id.edit_text)!!
        fun shown(gifs: TrendingSearchAdapter) = gifs.items.filterIsInstance<TrendingSearchAdapter.SearchResultItem>()
        repeat(2) {
            input.setText("party")
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val result = tab.childFragmentManager.fragments.filterIsInstance<TenorSearchResultFragment>().single()
            val list = result.requireView().findViewById<RecyclerView>(R.id.content_rv)!!
            val gifs = list.adapter as TrendingSearchAdapter
            waitFor { shown(gifs).isNotEmpty() }
            // as its end comes into view, the list loads the next page: the 21st GIF of the term
            list.scrollToPosition(gifs.itemCount - 1)
            waitFor { shown(gifs).size >= 21 }
            assertEquals(21, shown(gifs).map { it.item.id }.distinct().size)
            assertEquals(21, shown(gifs).size)
        }
        // the clear button shows while the box holds the term, and clearing the box hides it
        val clear = tab.requireView().findViewById<View>(R.id.search_input_clear)!!
        val typed = AppSettings.onScreen(clear)
        AppSettings.tap(clear)
        assertEquals(listOf(true, false), listOf(typed, clear.isShown))
    }

    @Test
    fun aSearchsNextPageShowsOnceAfterTheAppComesBack() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val tab = TenorSearchFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val input = tab.requireView().findViewById<EditText>(R.id.edit_text)!!
        input.setText("party")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = tab.childFragmentManager.fragments.filterIsInstance<TenorSearchResultFragment>().single()
        val list = result.requireView().findViewById<RecyclerView>(R.id.content_rv)!!
        val gifs = list.adapter as TrendingSearchAdapter
        fun shown() = gifs.items.filterIsInstance<TrendingSearchAdapter.SearchResultItem>().map { it.item.id }
        waitFor { shown().isNotEmpty() }
        list.scrollToPosition(gifs.itemCount - 1)
        waitFor { shown().size >= 21 }
        // the app goes to the background and comes back
        screen.pause().stop().restart().start().resume()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(21, shown().size)
        assertEquals(shown().distinct(), shown())
    }
}
