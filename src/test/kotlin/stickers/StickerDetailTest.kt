/*
 * Exercises the sticker detail activity, started with a sticker id, a portal, and HD and animation
 * flags, against a server started once for the class, with a signed-in user. Each test opens the
 * page through open() and waits with AppSettings.waitFor for asynchronous loads. It then checks
 * what a tap or result sets off: a related sticker's page, the tag search and its results, saving
 * to a named collection, the watermarked download, and WhatsApp's answer in the add dialog.
 * Started activities are read from Robolectric's shadows rather than run, except the search
 * activity, which is built from the captured intent.
 */
package stickers

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import app.collection.CollectionManager2
import com.bratelio.sticker.moudle.stickers.detail.StickerOperationBarView
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import search.SearchAllFragment
import search.SearchContainerFragment
import search.SearchFragment
import search.SearchStickerViewModel
import stubs.ContentServerRule
import java.io.File

/**
 * The sticker detail page as a tap in the stickers tab opens it (ContentOpener's extras), with the
 * Application's own hosts and a signed-in user; taps go through the laid-out 1080x1920 screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StickerDetailTest {
    /**
     * A class rule puts the server's address in the system properties before the Application
     * starts, which the rule's own note requires for the app to use it.
     */
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() {
        // This runs before every test, so each page opened sees a signed-in user.
        AppSettings.signIn()
    }

    /**
     * Builds the intent with the extras the page reads and moves the activity through create,
     * start and resume. hd defaults to 1, and isAnim is always 0.
     */
    private fun open(id: String, hd: Int = 1): StickerDetailActivity {
        val intent = Intent().putExtra("sticker", id).putExtra("portal", "new")
            .putExtra("isHd", hd).putExtra("isAnim", 0)
        return Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theDetailPageListsTheStickersRelatedToTheOpenedOneAndARelatedStickerOpensItsPage() {
        val detail = open("s01")
        val list = detail.findViewById<RecyclerView>(R.id.detail_sticker_list)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseListAdapter<Any, *>
        // The local function re-reads the adapter on every call, so waits and assertions see the
        // latest items. Only OnlineStickerItem rows count as related.
        fun related() = adapter.items.filterIsInstance<OnlineStickerItem>().map { it.stickerId }
        AppSettings.waitFor { related().isNotEmpty() }
        assertTrue(related().isNotEmpty())
        // The opened sticker must not be among its related ones. Equal list and set sizes mean no
        // id repeats.
        assertTrue("s01" !in related())
        assertEquals(related().size, related().toSet().size)

        // Taps the row of the first related sticker, found by its adapter position, so the started
        // page should carry that same id.
        AppSettings.tap(AppSettings.row(list, adapter.getPosition(adapter.items.first { it is OnlineStickerItem })))
        // The start may be posted, so the wait uses peek, which leaves the intent queued for the
        // next line to take.
        AppSettings.waitFor { shadowOf(detail.application).peekNextStartedActivity() != null }
        val opened = shadowOf(detail.application).nextStartedActivity
        assertEquals(StickerDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(related().first(), opened.getStringExtra("sticker"))
    }

    @Test
    fun theTitleBarSearchSearchesTheStickersFirstTag() {
        val detail = open("s01")
        val menu = detail.findViewById<ViewGroup>(R.id.title_bar_menu)!!
        // The menu is complete once it has two children; the first is the search entry.
        AppSettings.waitFor { menu.childCount == 2 }
        AppSettings.tap(menu.getChildAt(0))
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(StickerDetailSearchCombineActivity::class.java.name, started.component!!.className)
        // The search word is expected to be cat, s01's first tag.
        assertEquals("cat", started.getStringExtra("searchWord"))

        // The captured intent is run as a real activity, so the search word reaches its fragments.
        val search = Robolectric.buildActivity(StickerDetailSearchCombineActivity::class.java, started).setup().get()
        val container = search.supportFragmentManager.fragments.filterIsInstance<SearchContainerFragment>().single()
        // The results sit two fragment managers down, first in the container's child manager and
        // then in the search fragment's own, and they appear only after loading.
        AppSettings.waitFor { container.childFragmentManager.fragments.any { it is SearchFragment } }
        val result = container.childFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        val all = result.childFragmentManager.fragments.filterIsInstance<SearchAllFragment>().single()
        // With all as owner, this is the view model the SearchAllFragment itself uses.
        val stickers = ViewModelProvider(all)[SearchStickerViewModel::class.java].results
        AppSettings.waitFor { stickers.value != null }
        // The cast throws if the state is anything other than success.
        val state = stickers.value as SearchStickerViewModel.SearchState.SuccessState
        assertEquals(listOf("s01", "s02", "s09", "s10", "s17", "s18"), state.items!!.map { it.id }.sorted())
    }

    @Test
    fun saveToPutsTheStickerInTheCollectionPickedInTheSelectDialog() {
        // The collection must exist before the page opens so that the select dialog lists it.
        CollectionManager2.createCollection("Saved", false, false, 2)
        val detail = open("s01")
        val bar = detail.findViewById<StickerOperationBarView>(R.id.operation_bar)!!
        // The wait for a listener keeps the tap from landing before the button is wired.
        AppSettings.waitFor { bar.binding.collectionButton.hasOnClickListeners() }
        AppSettings.tap(bar.binding.collectionButton)
        // The bookmark dialog lives in the detail fragment's child fragment manager, not the
        // activity's.
        val fragment = detail.supportFragmentManager.fragments.single { it is app.sticker.detail.StickerDetailFragment }
        AppSettings.waitFor { fragment.childFragmentManager.findFragmentByTag("dialog_bookmark_select")?.view != null }
        val select = fragment.childFragmentManager.findFragmentByTag("dialog_bookmark_select")!!.requireView()
        val rows = select.findViewById<ViewGroup>(R.id.ll_container)!!
        AppSettings.waitFor { rows.childCount > 0 }
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_name)?.text == "Saved" }.performClick()
        // The row click picks Saved and Done applies it. The icon turning activated marks the end
        // of the save, so the wait comes before the collection is read.
        select.findViewById<View>(R.id.btn_done)!!.performClick()
        AppSettings.waitFor { bar.binding.collectionIcon.isActivated }
        assertEquals(listOf("s01"), CollectionManager2.getStickers("Saved").map { it.id })
        assertTrue(bar.binding.collectionIcon.isActivated)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theStickerIsDownloadedWithTheWatermark() {
        val detail = open("s01")
        val page = detail.supportFragmentManager.fragments.single { it is app.sticker.detail.StickerDetailFragment }
        // the file that the page's download dialog shows, saves to the gallery and shares
        fun download() = ReflectionHelpers.getField<File?>(page, "downloadedFile")
        // downloadedFile is a private field read by reflection. It stays null until the download
        // is done, so the wait polls it.
        AppSettings.waitFor { download() != null }
        val picture = BitmapFactory.decodeFile(download()!!.path)!!
        val mark = detail.assets.open("share_watermark.png").use { BitmapFactory.decodeStream(it) }
        // The path is relative to the working directory, the same data folder the server rule
        // serves from.
        val sticker = BitmapFactory.decodeFile("stubs/server/data/img/sticker_red.webp")
        // the watermark over the top-left corner (at 10,20), the sticker elsewhere
        assertEquals(mark.getPixel(0, 0), picture.getPixel(12, 22))
        // 300,300 lies outside the watermark, so it must match the sticker's own pixel.
        assertEquals(sticker.getPixel(300, 300), picture.getPixel(300, 300))
    }

    @Test
    fun addToWhatsAppShowsWhatsAppsAnswerInTheDialog() {
        AppSettings.installWhatsApp()
        // Add to WhatsApp on a sticker that is not HD (no reward offer first), then WhatsApp's answer
        fun answer(result: Int): View {
            // Each call opens a fresh page for s02 with hd 0, so the two answers below don't share
            // a dialog.
            val detail = open("s02", hd = 0)
            val add = detail.findViewById<View>(R.id.download_btn)!!
            AppSettings.waitFor { add.isShown && add.hasOnClickListeners() }
            AppSettings.tap(add)
            // Gets the add request the page started; the result below answers it.
            val wa = AppSettings.whatsAppAddRequest(detail)
            val page = detail.supportFragmentManager.fragments.single { it is app.sticker.detail.StickerDetailFragment }
            val dialog = page.childFragmentManager.findFragmentByTag("simulate_dlg")!!.requireView()
            val connecting = dialog.findViewById<View>(R.id.preparing_area)!!
            assertTrue(connecting.isShown)
            // Answers the request with the given code and no data. The wait then lets the dialog
            // leave its connecting state.
            shadowOf(detail).receiveResult(wa, result, null)
            AppSettings.waitFor { !connecting.isShown }
            return dialog
        }
        // RESULT_OK shows the added text, while RESULT_CANCELED shows the cancel-state button
        // instead.
        assertTrue(answer(Activity.RESULT_OK).findViewById<TextView>(R.id.added_tv_l)!!.isShown)
        assertTrue(answer(Activity.RESULT_CANCELED).findViewById<View>(R.id.cancel_active_btn)!!.isShown)
    }
}
