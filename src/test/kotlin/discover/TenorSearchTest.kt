package discover

import android.os.Looper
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
import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import locator.ServiceLocator
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    /** The network settings that the app's start-up registers (nothing in the build registers them yet). */
    @Before
    fun settings() {
        ServiceLocator.register(NetworkHost::class.java, object : NetworkHost {
            override fun isOffline() = false
            override fun getApiAuthorization(): String? = null
            override fun clearApiAuthorization() {}
            override fun getApiExpireTime() = 300000L
            override fun getContentLang() = 0L
            override fun isDebugEnabled() = false
            override fun getTag() = "test"
            override fun getHttpApisConf() = HttpApisConf()
            override fun getSuperApiVersion() = "test"
        })
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aKeywordFindsItsGifsAndAutoKeywordsCompleteIt() {
        val results = TenorSearchResultViewModel()
        results.search("cat", "OnPull")
        waitFor { results.resultsState.value != null }
        val state = results.resultsState.value.let { (it as? SearchState2.Error)?.exception?.let { e -> throw e }; it as SearchState2.Success }
        assertEquals("OnPull", state.portal)
        assertEquals(listOf("sad cat", "cat wave"), state.data.map { it.title })
        assertTrue(state.data.all { it.media != null })
        assertEquals(false, results.loadingState.value)

        val keywords = TenorAutoKeywordViewModel()
        keywords.keyword.value = "ca"
        keywords.fetch()
        waitFor { keywords.suggestions.value.isNotEmpty() }
        assertEquals(listOf("cat", "cat wave"), keywords.suggestions.value)
    }
}
