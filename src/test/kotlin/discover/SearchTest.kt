package discover

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.SearchPackViewModel
import search.SearchStickerViewModel
import stubs.ContentServerRule

/**
 * The search screen's sticker and pack results, through the view models its fragments search
 * with, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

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
