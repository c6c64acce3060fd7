/*
 * Drives SearchActivity through its input field: text is set and the search editor action is
 * fired, then fragments are found under the activity's SearchContainerFragment, or the grid is
 * found by its id. Results come from the stubbed content server, so each step waits on the main
 * looper until the view model's state or the grid's children appear. The helpers grid, make and
 * download are chained: grid gives the grid for a word, make taps a template cell in it and
 * returns the intent it starts, and download builds the sticker page from that intent and adds the
 * made sticker.
 */
package discover

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.LocalStickerHelper
import app.ui.FileUtils
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import search.SearchAllFragment
import search.SearchContainerFragment
import search.SearchFragment
import search.SearchStickerViewModel
import stubs.ContentServerRule
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * Search as the main screen opens it, at a phone's size: typed text is searched on the content
 * server and shown, and a found sticker opens where it is laid out; a short first page ends in
 * template cells of the word, which make a sticker of it and open its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SearchActivityTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    /**
     * Polls with no clock step.
     */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(done = done)

    @Test
    fun aBlankQueryDoesNothingAndTypedTextShowsTheMatchingStickers() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val container = activity.supportFragmentManager.fragments.filterIsInstance<SearchContainerFragment>().single()
        val input = activity.findViewById<EditText>(R.id.search_input)!!

        // Text of spaces only counts as blank, so no result fragment is added.
        input.setText("   ")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(container.childFragmentManager.fragments.filterIsInstance<SearchFragment>().firstOrNull())

        input.setText("cute")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        val result = container.childFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        val all = result.childFragmentManager.fragments.filterIsInstance<SearchAllFragment>().single()
        // Results are read from the SearchAllFragment's own view model, whose value stays null
        // until the server answers.
        val stickers = ViewModelProvider(all)[SearchStickerViewModel::class.java].results
        waitFor { stickers.value != null }
        val state = stickers.value as SearchStickerViewModel.SearchState.SuccessState
        assertTrue(state.firstPage)
        // The ids are sorted so the check does not depend on the order of the results; six
        // stickers match cute in the stub data.
        assertEquals(listOf("s01", "s02", "s09", "s10", "s17", "s18"), state.items!!.map { it.id }.sorted())

        val grid = all.requireView().findViewById<RecyclerView>(R.id.sticker_rv)!!
        waitFor { grid.childCount > 0 }
        AppSettings.tap(grid.getChildAt(0))
        val app = RuntimeEnvironment.getApplication()
        // peek leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("sticker") in state.items!!.map { it.id })
    }

    @Test
    fun aSearchSentTwiceAtOnceShowsOneResultPageAndClearingShowsHistory() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val container = activity.supportFragmentManager.fragments.filterIsInstance<SearchContainerFragment>().single()
        val input = activity.findViewById<EditText>(R.id.search_input)!!
        fun results() = container.childFragmentManager.fragments.filterIsInstance<SearchFragment>()

        // the keyboard reports the action for key down and key up, before the screen updates
        input.setText("cute")
        // Two actions fire before the looper runs, and only one result fragment may be added.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results().size)

        // Clearing the text removes the result page without any action being fired.
        input.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<SearchFragment>(), results())
        // A new search after clearing adds exactly one result page again.
        input.setText("cute")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results().size)
    }

    /** Search's grid for a typed word, once it shows cells. */
    private fun grid(word: String): RecyclerView {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_input)!!
        input.setText(word)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // sticker_rv may not exist until the result page is added, so the count is read
        // null-safely.
        waitFor { (activity.findViewById<RecyclerView>(R.id.sticker_rv)?.childCount ?: 0) > 0 }
        return activity.findViewById(R.id.sticker_rv)!!
    }

    /** Taps a template cell; the page it opens for the made sticker. */
    private fun make(cell: View): Intent {
        waitFor { cell.hasOnClickListeners() } // once its picture is shown
        // The started intent is taken with nextStartedActivity, which removes it from the queue,
        // so a later make call sees only its own start.
        AppSettings.tap(cell)
        val app = RuntimeEnvironment.getApplication()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Opens the made sticker's page, waits for the meme and taps Download: "Added successfully". */
    private fun download(maker: Intent) {
        // The detail activity is built from the maker intent itself, so it gets the sticker's file
        // path and templateId.
        val detail = Robolectric.buildActivity(StickerDetailActivity::class.java, maker).setup().get()
        val add = detail.findViewById<View>(R.id.download_btn)!!
        waitFor { add.hasOnClickListeners() && !detail.findViewById<View>(R.id.header_loading)!!.isShown } // the meme is set
        AppSettings.tap(add)
        // The success dialog lives in the StickerDetailFragment's child manager under the tag
        // simulate_dlg; title returns null until the dialog and its view exist.
        val page = detail.supportFragmentManager.fragments.single { it is app.sticker.detail.StickerDetailFragment }
        val title = { page.childFragmentManager.findFragmentByTag("simulate_dlg")?.view?.findViewById<TextView>(R.id.success_title) }
        waitFor { title()?.isShown == true }
        assertEquals("Added successfully", title()!!.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aShortFirstPageEndsInTemplateCellsOfTheWordThatMakeASticker() {
        fun memeText(cell: View) = cell.findViewById<TextView>(R.id.meme_input)!!.takeIf { it.isShown }?.text?.toString()

        // The word 17 matches one sticker, so the first cell shows no meme text and the next two
        // are templates of the word.
        val one = grid("17") // only s17 ("cat 17")
        assertEquals(listOf(null, "17", "17"), (0 until one.childCount).map { memeText(one.getChildAt(it)) })
        // A word that matches nothing gives three template cells.
        val none = grid("qzxv")
        assertEquals(listOf("qzxv", "qzxv", "qzxv"), (0 until none.childCount).map { memeText(none.getChildAt(it)) })

        val maker = make(none.getChildAt(0))
        assertEquals(StickerDetailActivity::class.java.name, maker.component!!.className)
        assertEquals("search_local", maker.getStringExtra("portal"))
        assertTrue(maker.getStringExtra("templateId")!!.startsWith("template_"))
        // The sticker extra is a file path, and that file must already be written when the page
        // opens.
        assertTrue(File(maker.getStringExtra("sticker")!!).exists())

        // its page shows the meme (a sticker with no id: its file is read on a pool thread); Download adds it
        val thrown = AtomicReference<Throwable>()
        // The default handler is swapped so that an exception on a pool thread is caught and fails
        // the test. It is restored in finally even if download throws.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.set(e) }
        try {
            download(maker)
        } finally { Thread.setDefaultUncaughtExceptionHandler(handler) }
        assertNull(thrown.get())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun templateStickersOfTwoWordsAreKeptEachWithItsOwnPicture() {
        download(make(grid("qzxv").getChildAt(0)))
        download(make(grid("wbjk").getChildAt(0)))
        // each Download keeps its sticker as sticker_wa_<its file's hash>.webp
        val kept = LocalStickerHelper.getLocalStickerIds().map { FileUtils.getFile(it).readBytes() }
        // Two downloads of two different words must leave two kept files whose bytes differ.
        assertEquals(2, kept.size)
        assertFalse(kept[0].contentEquals(kept[1]))
    }
}
