/*
 * Robolectric tests that drive the pack pages reached from the report, creator, preset, pack box
 * and style screens, checking each result on the screen, in LocalPackStore or on the content
 * server. One ContentServerRule serves every test in the class, and serverPack reads a pack back
 * from it over HTTP to confirm what a page sent. Pages are handed their input the way the app does
 * it: a pack is put into AppContext under a key, and an intent extra or a fixed key names that
 * key. Work happens asynchronously after taps, so each step polls with waitFor before asserting
 * rather than waiting a fixed time.
 */
package app.packs.ui2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.LocalStickerHelper
import app.blocklist.PackBoxHelper
import app.navigation.ContentOpener
import app.sticker.pack.LocalPackFragment
import app.sticker2.PackPresetHelper
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.box.PackBoxActivity
import com.bratelio.sticker.moudle.detail.ContentReportActivity
import com.bratelio.sticker.moudle.detail.LanleZaDetailsActivity
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.main.style.pack.LanleZaCreatorActivity
import com.bratelio.sticker.moudle.preset.PresetActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.style.personal.R
import core.AppContext
import discover.AppSettings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import packitem.PackItem
import storage.LocalPackStore
import stubs.ContentServerRule
import java.io.File
import java.net.URL
import java.time.Duration

/** The pack pages that the detail, mine and home screens open, on packs that the content server serves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PackPagesTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user. */
    @Before
    fun signedIn() = AppSettings.signIn()

    /**
     * Passes a 20 ms step and the condition to AppSettings.waitFor; the tests call it wherever a
     * page's result arrives later than the tap that asked for it.
     */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

    /** The pack as the content server holds it now. */
    private fun serverPack(id: String) = JSONObject(URL(System.getProperty(ContentServerRule.HOST) + "/v1/r/p/packs/$id").readText()).let { it.optJSONObject("data") ?: it }

    /**
     * The report must raise p01's rCount to exactly 1, which holds only if nothing earlier on the
     * class's one server has reported p01.
     */
    @Test
    fun reportPageAndInfoSupplySendTheirInputForThePack() {
        // as the pack detail's report opens it: the pack is kept under report_online_pack
        AppContext.putData("report_online_pack", OnlineStickerPack().apply { identifier = "p01"; name = "Cute Cats" })
        val report = Robolectric.buildActivity(ContentReportActivity::class.java).setup().get()
        // Index 1 picks the second tag in tag_container; the click goes to that tag's tag_tv text
        // view, not to its wrapper.
        val spam = (report.findViewById<ViewGroup>(R.id.tag_container)!!.getChildAt(1) as ViewGroup).findViewById<TextView>(R.id.tag_tv)!!
        spam.performClick()
        report.findViewById<EditText>(R.id.report_content)!!.setText("copied")
        report.findViewById<View>(R.id.report_btn)!!.performClick()
        // The report is sent over the network, so the server's count is polled before the
        // assertions, and only then is the page checked for finishing.
        waitFor { serverPack("p01").optInt("rCount") == 1 }
        assertEquals(1, serverPack("p01").optInt("rCount"))
        assertTrue(report.isFinishing)

        // a signed-in user as the sign-in keeps it
        com.calrolin.uc.UserCenter.getInstance().setUser(com.calrolin.uc.User().apply { setId("u9") })
        // as a finished download opens it: the pack is kept under the key that the extra names
        AppContext.putData("supply_pack_p01", OnlineStickerPack().apply { identifier = "p01"; name = "Cute Cats" })
        // The extra carries a key, not the pack; the page finds the pack in AppContext under
        // supply_pack_p01, stored just above.
        val supply = Robolectric.buildActivity(PackInfoSupplyActivity::class.java, Intent().putExtra("supply_pack_key", "supply_pack_p01")).setup().get()
        supply.findViewById<EditText>(R.id.name_input)!!.setText("Cute Kittens")
        supply.findViewById<EditText>(R.id.tag_input)!!.setText("kitten")
        // The continue button is tapped so that "kitten" reaches the submitted tags, as the tags
        // check below requires; the 2-second idle lets main-looper work run before submit.
        supply.findViewById<View>(R.id.tag_input_continue)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        supply.findViewById<View>(R.id.submit_btn)!!.performClick()
        waitFor { serverPack("p01").optString("name") == "Cute Kittens" }
        assertEquals("Cute Kittens", serverPack("p01").optString("name"))
        // The tags array is matched as text, so the order and any other tags do not matter.
        assertTrue(serverPack("p01").getJSONArray("tags").toString().contains("kitten"))
    }

    /** From the style screen's Mine tab, its "new" button: a name too short is refused with the rule shown; a valid one makes the pack, which Mine lists. */
    @Test
    fun creatorMakesAnEmptyPackAndOpensItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen once the creator is done.
        val styleController = Robolectric.buildActivity(StyleActivity::class.java, Intent(app, StyleActivity::class.java)).setup()
        val style = styleController.get()
        AppSettings.tap(style.findViewById<ViewGroup>(R.id.main_pager_indicator)!!.getChildAt(2)) // the Mine tab
        // single() fails unless exactly one LocalPackFragment sits among the children of Mine's
        // content fragment.
        val mine = style.supportFragmentManager.findFragmentById(R.id.mine_content)!!.childFragmentManager.fragments.single { it is LocalPackFragment }
        val list = mine.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        assertEquals(listOf("New pack", "Added"), AppSettings.texts(AppSettings.row(list, 0))) // the header's two buttons say what they do
        AppSettings.tap(AppSettings.row(list, 0).findViewById(R.id.new_btn)!!)
        val creator = Robolectric.buildActivity(LanleZaCreatorActivity::class.java, shadowOf(style).nextStartedActivity).setup().get()
        // "ab" is 2 characters, one short of the 3 that the tip requires, while the creator text
        // is long enough, so the name alone causes the refusal.
        creator.findViewById<EditText>(R.id.name_input)!!.setText("ab")
        creator.findViewById<EditText>(R.id.creator_input)!!.setText("Me Myself")
        creator.findViewById<View>(R.id.submit_btn)!!.performClick()
        val tip = creator.findViewById<TextView>(R.id.input_error_tip)!!
        waitFor { tip.isShown }
        assertEquals("The pack name and the creator need at least 3 characters each", tip.text.toString())
        assertEquals(null, shadowOf(app).peekNextStartedActivity()) // refused: nothing made or opened
        creator.findViewById<EditText>(R.id.name_input)!!.setText("My Pack")
        creator.findViewById<View>(R.id.submit_btn)!!.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PackDetail2Activity::class.java.name, opened.component!!.className)
        // trans_pack holds a key into AppContext, not the pack; the cast fails if anything other
        // than a StickerPack is stored there.
        val pack = AppContext.get(opened.getStringExtra("trans_pack")) as com.bratelio.sticker.pojo.StickerPack
        assertEquals("My Pack", pack.name)
        assertEquals("My Pack", LocalPackStore.getPack(app, pack.identifier)!!.name)
        assertTrue(creator.isFinishing)
        // Pausing and resuming stands in for returning from the creator; the Mine list is then
        // polled until it shows the new pack.
        styleController.pause().resume() // back on Mine
        waitFor { (list.adapter as BaseListAdapter<*, *>).items.any { it is PackItem && it.value.name == "My Pack" } }
        assertTrue((list.adapter as BaseListAdapter<*, *>).items.any { it is PackItem && it.value.name == "My Pack" })
    }

    @Test
    fun presetsListThePreparedPacksAndATapDownloadsOneFromItsPresetFolder() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.installWhatsApp()
        // This runs before PresetActivity opens, so its list has the prepared packs to show.
        PackPresetHelper.preparePackPresetData() // as the splash prepares them
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PresetActivity.openDesigner(home, "MainPop")
        val preset = Robolectric.buildActivity(PresetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = preset.findViewById<ViewGroup>(R.id.fragment_content)!!.getChildAt(0) as RecyclerView
        shadowOf(Looper.getMainLooper()).idle()
        // findViewHolderForAdapterPosition returns only rows that are laid out, hence the idle
        // above; every row is expected to be a TextView.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        assertEquals(listOf("Cute Cats", "Good Dogs"), rows.map { it.text.toString() })
        assertTrue(rows.all { it.compoundDrawablesRelative[0] != null }) // their trays
        AppSettings.tap(rows[1]) // a pack that no other test downloads (the downloads' manager is static)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.sticker_count)!!.text.toString() == "3 stickers" }
        detail.findViewById<View>(R.id.add_btn)!!.performClick()
        // The download finishes asynchronously, so the local store is polled for p02 before its
        // files are counted.
        waitFor { LocalPackStore.getPack(app, "p02") != null }
        // stored with its sticker files (imported from its preset folder)
        assertEquals(3, LocalPackStore.getPack(app, "p02")!!.stickers.count { File(app.filesDir, it.imageFileName).length() > 0 })
        // add_btn1 is a separate control from add_btn; its tap produces the WhatsApp add request,
        // whose sticker_pack_id must name p02.
        detail.findViewById<View>(R.id.add_btn1)!!.performClick()
        assertEquals("p02", AppSettings.whatsAppAddRequest(detail).getStringExtra("sticker_pack_id"))
    }

    @Test
    fun packBoxShowsTheBoxOfSavedStickersAndDeletesDownToThree() {
        val app = RuntimeEnvironment.getApplication()
        // stickers saved into the box, as the subject maker does
        val saved = (1..4).map { "saved$it.webp" }
        // The relative path resolves against the test's working directory; overwrite is true so a
        // file left in filesDir by an earlier run does not make copyTo throw.
        saved.forEach { File("stubs/server/data/img/sticker_red.webp").copyTo(File(app.filesDir, it), true) }
        // The !! fails the test here if the helper returns null instead of the box pack.
        val box = PackBoxHelper.createPack(*saved.toTypedArray())!!
        val page = Robolectric.buildActivity(PackBoxActivity::class.java).setup().get()
        waitFor { page.findViewById<TextView>(R.id.pack_box_title)!!.text.isNotEmpty() }
        assertEquals(box.name, page.findViewById<TextView>(R.id.pack_box_title)!!.text.toString())
        val cells = page.findViewById<RecyclerView>(R.id.box_sticker_rv)!!
        assertEquals(4, cells.adapter!!.itemCount)
        assertTrue(AppSettings.onScreen(cells.findViewHolderForAdapterPosition(0)!!.itemView))

        // Edit, then Delete under the 2nd sticker (the newest first): that row goes, the others stay shown and stored
        val edit = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, page.getString(R.string.menu_edit), View.FIND_VIEWS_WITH_TEXT) }
        // single() also asserts that exactly one view shows the Edit text.
        AppSettings.tap(edit.single())
        fun delete(position: Int) = AppSettings.tap(AppSettings.row(cells, position).findViewById(R.id.remove_btn)!!)
        // Each remove button's tag holds its Sticker, which turns the displayed order into file
        // names.
        fun shown() = (0 until cells.adapter!!.itemCount).map { (AppSettings.row(cells, it).findViewById<View>(R.id.remove_btn)!!.tag as Sticker).imageFileName }
        // Only the four saved names are kept, so any other stickers in the box pack do not affect
        // the comparison.
        fun stored() = LocalPackStore.getPack(app, box.identifier)!!.stickers.map { it.imageFileName }.filter { it in saved }
        // The newest come first, so the shown order is saved4, saved3, saved2, saved1, and
        // position 1 is saved3; removing it leaves the three names below.
        delete(1)
        waitFor { cells.adapter!!.itemCount < 4 }
        val left = listOf("saved4.webp", "saved2.webp", "saved1.webp")
        assertEquals(left, shown())
        assertEquals(left, stored())
        // at 3 the next Delete is refused with the toast
        delete(1)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.pack_box_limit_sticker_tips), ShadowToast.getTextOfLatestToast())
        // The refused delete must leave both the screen and the store unchanged at three.
        assertEquals(left, shown())
        assertEquals(left, stored())
    }

    @Test
    fun aStickerSavedIntoTheBoxCountsAsBoxed() {
        val app = RuntimeEnvironment.getApplication()
        File("stubs/server/data/img/sticker_red.webp").copyTo(File(app.filesDir, "boxed.webp"), true)
        // The sticker is registered as a local sticker before it is boxed, as a saved sticker
        // would be.
        LocalStickerHelper.addLocalSticker("boxed.webp")
        PackBoxHelper.createPack("boxed.webp")!!
        assertTrue(PackBoxHelper.isStickerBoxed("boxed.webp"))
        // saved again (moved to the newest place), it stays boxed
        PackBoxHelper.createPack("boxed.webp")!!
        // Boxing the same file a second time must not drop it from the box.
        assertTrue(PackBoxHelper.isStickerBoxed("boxed.webp"))
    }

    @Test
    fun styleDetailOpenedAsTheOpenerDoesShowsThePacksStickers() {
        val app = RuntimeEnvironment.getApplication()
        // the style pages' detail gets the extras that ContentOpener gives the pack detail
        ContentOpener.openPackById(app, "p01", "test")
        // openPackById starts its activity from the application context, so the intent is taken
        // from the application's queue.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The intent is copied and only its class is swapped, so the style detail gets exactly the
        // extras that the opener built.
        val style = Robolectric.buildActivity(LanleZaDetailsActivity::class.java, Intent(shadowOf(app).nextStartedActivity).setClass(app, LanleZaDetailsActivity::class.java)).setup().get()
        val list = style.findViewById<RecyclerView>(R.id.sticker_list)!!
        // More than one item is awaited because the footer alone already counts as one.
        waitFor { list.adapter!!.itemCount > 1 }
        // the three stickers and the list's footer, the stickers drawn on the screen
        assertEquals(4, list.adapter!!.itemCount)
        // The idle lets the list lay out its rows, so the view holders for positions 0 to 2 exist
        // for the on-screen checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((0..2).all { AppSettings.onScreen(list.findViewHolderForAdapterPosition(it)!!.itemView) })
        // the share row under them says where each button shares to
        assertEquals(listOf("WhatsApp", "Story", "Instagram", "Facebook", "More"), AppSettings.texts(style.findViewById(R.id.share_container)!!))
    }
}
