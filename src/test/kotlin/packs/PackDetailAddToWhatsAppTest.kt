package app.packs.ui2

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navigation.ContentOpener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.PackDetailViewModel
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import sticker.preview.PackDetailAdapter
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import storage.LocalPackStore
import stubs.ContentServerRule
import java.io.File
import java.time.Duration

/**
 * The pack detail page downloads an online pack into local storage and hands it to WhatsApp with
 * the enable-sticker-pack intent; WhatsApp then reads it through the app's sticker provider.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PackDetailAddToWhatsAppTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user: UserCenter keeps the API token (the Application registers the hosts). */
    @Before
    fun signedIn() = AppSettings.signIn()

    /** Runs the main looper, its clock moving on (the HTTP layer posts its results with a delay), until done() holds. */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

    @Test
    fun downloadsThePackAndAddsItToWhatsApp() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.installWhatsApp()
        // as a pack link opens it: the pack's info is loaded off the main thread, then the detail page starts
        ContentOpener.openPackById(app, "p01", "test")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.sticker_count)!!.text.toString() == "3 stickers" }

        detail.findViewById<View>(R.id.add_btn)!!.performClick()
        val model = ViewModelProvider(detail)[PackDetailViewModel::class.java]
        waitFor { model.getLocalPack() != null }
        // the download dialog (on in the config's defaults) shows the download
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("simulate_dlg"))
        assertEquals("p01", LocalPackStore.getPack(app, "p01")!!.identifier)
        detail.findViewById<View>(R.id.add_btn1)!!.performClick()
        val added = AppSettings.whatsAppAddRequest(detail, Duration.ofMillis(20))
        assertEquals("p01", added.getStringExtra("sticker_pack_id"))

        val authority = added.getStringExtra("sticker_pack_authority")
        app.contentResolver.query(Uri.parse("content://$authority/stickers/p01"), null, null, null, null)!!.use {
            assertEquals(3, it.count)
        }

        // a sticker tap (after the click guard's window) now previews the stored pack, whose stickers carry no ids
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val grid = generateSequence(listOf(detail.window.decorView)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
            .flatten().filterIsInstance<RecyclerView>().first { it.adapter is PackDetailAdapter }
        AppSettings.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val preview = Robolectric.buildActivity(StickerPreviewActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, preview.findViewById<RecyclerView>(R.id.sticker_pager_group)!!.adapter!!.itemCount)

        // a second pack's download leaves the first its own tray (the packs' files share one folder)
        ContentOpener.openPackById(app, "p02", "test")
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == PackDetail2Activity::class.java.name }
        val second = Robolectric.buildActivity(PackDetail2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { second.findViewById<TextView>(R.id.sticker_count)!!.text.toString() == "3 stickers" }
        second.findViewById<View>(R.id.add_btn)!!.performClick()
        waitFor { LocalPackStore.getPack(app, "p02") != null }
        for ((id, tray) in listOf("p01" to "tray_red.png", "p02" to "tray_green.png")) {
            val uri = Uri.parse("content://$authority/stickers_asset/$id/${LocalPackStore.getPack(app, id)!!.trayImageFile}")
            val served = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            assertArrayEquals(id, File("stubs/server/data/img/$tray").readBytes(), served)
        }
    }
}
