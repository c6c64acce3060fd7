package discover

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
import tenor.TenorTrendingFragment
import tenor.TrendingSearchAdapter

/**
 * The animated tab as the main screen adds it, at a phone's size: its default layer shows Tenor
 * categories and trending GIFs, and a GIF tapped where it is laid out opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TenorTrendingTest {
    @get:Rule val server = ContentServerRule()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

    @Test
    fun theAnimatedTabShowsCategoriesAndTrendingGifsLessTheReportedOnes() {
        TenorReportRepository.addReportId("g02")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TenorSearchFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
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
        waitFor { shadowOf(activity.application).peekNextStartedActivity() != null }
        assertEquals("sticker_tenor_${ids[0]}", shadowOf(activity.application).nextStartedActivity.getStringExtra("sticker"))
        val categories = ViewModelProvider(trending)[CategoriesViewModel::class.java].state
        waitFor { categories.value != null }
        assertEquals(4, (categories.value as TagsResult.Success).tags.size)
    }
}
