/*
 * Runs the AI assistant and custom tag select activities under Robolectric at a fixed phone
 * configuration. Tag rows are tapped by adapter position through AppSettings.tap, and each test
 * checks what the start control starts. ContentServerRule serves the tags and records each search.
 * The first test reads those records, then builds TagStickerNewActivity from the very intent the
 * picker sent. From that grid it opens a sticker, and it reports one through the sticker's menu
 * and a confirm dialog.
 */
package discover

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.tag.ui.assistant.ui.AIAssistantActivity
import com.bratelio.sticker.moudle.tag.ui.custom.CustomTagSelectActivity
import storage.KeyValueStore
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pv.AiTagMode
import stubs.ContentServerRule
import vv.TagStickerAdapter
import java.time.Duration

/**
 * The tag pickers (the AI assistant as the hover menu opens it, the custom tag select), at a
 * phone's size: four tags picked where they are laid out open their stickers, fewer do nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TagChooseTest {
    /**
     * A fresh server per test; the first test reads its "searches" records through server.server.
     */
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    @Test
    fun fourPickedTagsAreReportedAndOpenTheirStickers() {
        val picker = Robolectric.buildActivity(AIAssistantActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.tag_list)!!
        val chips = list.adapter!!
        // Tags arrive asynchronously; waiting for at least four ensures position 3 exists before
        // it is tapped.
        AppSettings.waitFor { chips.itemCount >= 4 }
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this !! depends
        // on the configured screen size showing four tag rows.
        fun tap(position: Int) = AppSettings.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        val start = picker.findViewById<View>(R.id.start_button)!!

        (0 until 3).forEach(::tap)
        // Three picks and a tap on start: nothing may be started, since four tags are required.
        AppSettings.tap(start)
        assertNull(shadowOf(picker).nextStartedActivity)

        tap(3)
        AppSettings.tap(start)
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(TagStickerNewActivity::class.java.name, opened.component!!.className)
        // The sticker screen is told to use the multi-tag source through a serializable extra.
        assertEquals(AiTagMode.MULTI_AI_TAG, opened.getSerializableExtra("data_source"))
        val tags = opened.getStringArrayListExtra("child_tags")!!
        assertEquals(4, tags.size)
        assertTrue(picker.isFinishing)
        // Exactly four recorded searches whose names equal the picked tags as a set means each tag
        // was searched once, in any order.
        AppSettings.waitFor { server.server.records("searches").size == 4 }
        assertEquals(tags.toSet(), server.server.records("searches").map { it["name"] }.toSet())

        // Built from the picker's own intent, so the tags and source reach the screen exactly as
        // the picker wrote them.
        val screen = Robolectric.buildActivity(TagStickerNewActivity::class.java, opened).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The grid's ConcatAdapter is expected to hold the sticker adapter first; if its adapters
        // are reordered, this cast fails.
        val stickers = (grid.adapter as ConcatAdapter).adapters[0] as TagStickerAdapter
        // Waits both for rows and for the refresh spinner to stop, so that position 0 is settled
        // before it is tapped.
        AppSettings.waitFor { stickers.snapshot().size > 0 && !screen.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing }
        assertTrue(stickers.snapshot().isNotEmpty())
        // Each sticker must carry at least one picked tag; orEmpty makes a sticker with null tags
        // fail this check rather than throw.
        assertTrue(stickers.snapshot().all { s -> s!!.tags.orEmpty().any { it in tags } })
        // a sticker's picture opens it
        AppSettings.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.preview)!!)
        val app = screen.application
        // Peek leaves the intent queued, so the next line can take it and read its "sticker"
        // extra.
        AppSettings.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(stickers.snapshot()[0]!!.id, shadowOf(app).nextStartedActivity.getStringExtra("sticker"))

        // its menu button shows the menu; Report asks first, and OK takes the sticker off the list
        val reported = stickers.snapshot()[0]!!.id
        AppSettings.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.menu)!!)
        // Flattens a view tree depth-first into a list, starting with the root.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // The menu shows in its own window, so every root view known to WindowManagerGlobal is
        // searched; single fails on zero or several "Report" texts.
        val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
        AppSettings.tap(windows.flatMap(::views).single { it is TextView && it.text.toString() == "Report" })
        // a list row's click comes after its pressed state's time
        AppSettings.waitFor(Duration.ofMillis(100)) { ShadowDialog.getLatestDialog() != null }
        // The cast fails if the latest dialog is not a platform AlertDialog.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        assertEquals(screen.getString(R.string.report_pack_tip), shadowOf(ask).message.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button confirms; the sticker leaves the list asynchronously, hence the
        // wait.
        AppSettings.waitFor { stickers.snapshot().none { it!!.id == reported } }
        assertTrue(stickers.snapshot().none { it!!.id == reported })
    }

    @Test
    fun theCustomTagSelectStartsWithFourPickedTagsAndKeepsThemAsFavourites() {
        val picker = Robolectric.buildActivity(CustomTagSelectActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.tag_list)!!
        AppSettings.waitFor { list.adapter!!.itemCount >= 4 }
        fun tap(position: Int) = AppSettings.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        val start = picker.findViewById<View>(R.id.start_card)!!

        (0 until 3).forEach(::tap)
        AppSettings.tap(start)
        assertNull(shadowOf(picker).nextStartedActivity)

        tap(3)
        AppSettings.tap(start)
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(TagStickerNewActivity::class.java.name, opened.component!!.className)
        assertEquals("TagChoose", opened.getStringExtra("portal"))
        assertEquals(AiTagMode.MULTI_AI_TAG, opened.getSerializableExtra("data_source"))
        val tags = opened.getStringArrayListExtra("child_tags")!!
        assertEquals(4, tags.size)
        // Favourites read back from KeyValueStore under "key_favorite_tags" must equal the four
        // started tags, ignoring order.
        assertEquals(tags.toSet(), KeyValueStore.getInstance().getArray("key_favorite_tags").toSet())
        assertTrue(picker.isFinishing)
    }
}
