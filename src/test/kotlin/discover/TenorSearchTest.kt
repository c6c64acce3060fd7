/*
 * Creates the two Tenor view models directly, outside any fragment, and waits on their state while
 * the ContentServerRule answers. The rule is a class rule in the companion, so one server lives
 * for the whole class. The search result is unwrapped so that an Error state rethrows its own
 * exception, instead of failing on the cast to Success.
 */
package discover

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.style.personal.R
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.robolectric.Robolectric
import tenor.TenorSearchSuggestionFragment
import java.net.URL
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ContentServerRule
import tenor.SearchState2
import tenor.TenorAutoKeywordViewModel
import tenor.TenorSearchResultViewModel

/**
 * Tenor GIF search through TenorRepository and TenorServiceHolder against the content server stand-in
 * (one class: the service is built once per class loader, with the address of the first server).
 */
@RunWith(RobolectricTestRunner::class)
class TenorSearchTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() = AppSettings.signIn()

    @Test
    fun aKeywordFindsItsGifsAndAutoKeywordsCompleteIt() {
        val results = TenorSearchResultViewModel()
        results.search("cat", "OnPull")
        AppSettings.waitFor { results.resultsState.value != null }
        // Rethrowing the Error's exception makes a failed request report its real cause.
        val state = results.resultsState.value.let { (it as? SearchState2.Error)?.exception?.let { e -> throw e }; it as SearchState2.Success }
        assertEquals("OnPull", state.portal)
        // Titles must come back in the server's order; loading must be false once results are in.
        assertEquals(listOf("sad cat", "cat wave"), state.data.map { it.title })
        assertTrue(state.data.all { it.media != null })
        assertEquals(false, results.loadingState.value)

        val keywords = TenorAutoKeywordViewModel()
        // The keyword is set before fetch, which the suggestions then follow; "ca" completes to
        // two entries in order.
        keywords.keyword.value = "ca"
        keywords.fetch()
        AppSettings.waitFor { keywords.suggestions.value.isNotEmpty() }
        assertEquals(listOf("cat", "cat wave"), keywords.suggestions.value)
    }
}
