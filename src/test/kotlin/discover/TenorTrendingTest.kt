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
import stubs.ContentServerRule
import tenor.CategoriesViewModel
import tenor.TagsResult
import tenor.TenorReportRepository
import tenor.TenorSearchFragment
import tenor.TenorTrendingFragment
import tenor.TrendingSearchAdapter

/** The animated tab as the main screen adds it: its default layer shows Tenor categories and trending GIFs. */
@RunWith(RobolectricTestRunner::class)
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
        val categories = ViewModelProvider(trending)[CategoriesViewModel::class.java].state
        waitFor { categories.value != null }
        assertEquals(4, (categories.value as TagsResult.Success).tags.size)
    }
}
