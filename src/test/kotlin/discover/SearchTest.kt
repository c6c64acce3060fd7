package discover

import android.os.Looper
import app.config2.AppConfigProvider
import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchPackViewModel
import search.SearchStickerViewModel
import stubs.ContentServerRule
import java.lang.reflect.Proxy

/**
 * The search screen's sticker and pack results, through the view models its fragments search
 * with, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule val server = ContentServerRule()

    /** The settings the app's start-up registers (their implementations are not in the build yet). */
    @Before
    fun settings() {
        ServiceLocator.register(NetworkHost::class.java, object : NetworkHost {
            override fun isOffline() = false
            override fun getApiAuthorization(): String? = "token"
            override fun clearApiAuthorization() {}
            override fun getApiExpireTime() = 300000L
            override fun getContentLang() = 0L
            override fun isDebugEnabled() = false
            override fun getTag() = "test"
            override fun getHttpApisConf() = HttpApisConf()
            override fun getSuperApiVersion() = "test"
        })
        ServiceLocator.register(AppConfigProvider::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfigProvider::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Long.TYPE -> 0L; Integer.TYPE -> 0; java.lang.Boolean.TYPE -> false; else -> null }
        } as AppConfigProvider)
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
    fun typedTextFindsItsStickersAndPacks() {
        val stickers = SearchStickerViewModel()
        stickers.search(true, " Cute ")
        waitFor { stickers.results.value != null }
        val found = stickers.results.value as SearchStickerViewModel.SearchState.SuccessState
        assertTrue(found.firstPage)
        assertEquals(listOf("s01", "s02", "s09", "s10", "s17", "s18"), found.items!!.map { it.id }.sorted())

        val packs = SearchPackViewModel()
        packs.search("cat", "FirstIn", false, false)
        waitFor { packs.state.value != null }
        val packsFound = packs.state.value as SearchPackViewModel.SearchState.SuccessState
        // p13 matches too but is animated; the pack search asks for static packs
        assertEquals(listOf("p01", "p02", "p09", "p10"), packsFound.packs.map { it.identifier }.sorted())
    }
}
