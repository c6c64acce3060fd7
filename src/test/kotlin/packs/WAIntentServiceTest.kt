/*
 * Runs WAIntentService under Robolectric and reads the result back through WaStickerManager's
 * static queries. Every test starts from nulled static database handles and writes one storage
 * list of 35 stickers. It then grants storage permission and starts the service. The first test
 * shows that the import happens only once SDK_INT is pushed down to Q. The second checks the
 * paging order of the two packs that result. The third checks the pack tab's WhatsApp page after
 * its scan button is tapped. SDK_INT is written straight into Build.VERSION, so the real value is
 * saved up front and put back after each test.
 */
package packs

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.packs.ui2.PackListAdapter
import app.packs.ui2.WaPackListFragment
import app.sticker.DatabaseManager
import app.sticker.WaStickerManager
import com.bratelio.sticker.data.external.WAIntentService
import com.style.personal.R
import discover.AppSettings
import items.PackSummaryItem
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * WAIntentService (started by the main screen) imports WhatsApp sticker lists found on storage, 30
 * stickers a pack; the WhatsApp-pack page of the pack tab lists those packs on a connect.
 */
@RunWith(RobolectricTestRunner::class)
class WAIntentServiceTest {
    /**
     * The real SDK level, captured when the test instance is built. restore writes it back after a
     * test has overwritten the static field.
     */
    private val sdk = Build.VERSION.SDK_INT
    private val app = RuntimeEnvironment.getApplication() as Application

    // the manager and DatabaseManager keep the database of the application that first used them (an earlier test's)
    @Before
    fun freshDatabase() {
        // Both static fields are nulled before every test. The counts asserted below (0, then 2)
        // rely on starting from a store that holds nothing from an earlier test.
        ReflectionHelpers.setStaticField(WaStickerManager::class.java, "dbHelper", null)
        ReflectionHelpers.setStaticField(DatabaseManager::class.java, "instance", null)
    }

    /**
     * Runs after every test, failed ones too, so a Q value forced by one test never becomes the
     * next test's SDK level.
     */
    @After
    fun restore() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    /** WhatsApp's sticker lists on storage, 35 stickers. */
    private fun writeStickerLists() {
        // the folder that the manager reads, fixed when its class loads (by an earlier test's application, in a whole run)
        val dir = File(ReflectionHelpers.getStaticField<String>(WaStickerManager::class.java, "stickerDirPath")).apply { mkdirs() }
        // Each entry is a JSON string that holds an escaped JSON object with a path and a
        // timestamp equal to its index. Sticker 1 is therefore the oldest and sticker 35 the
        // newest, and the file is one JSON array of 35 such strings.
        val items = (1..35).joinToString(",") { "\"{\\\"path\\\":\\\"/wa/s$it.webp\\\",\\\"timestamp\\\":$it}\"" }
        // The list file is named "a", which matches the pack ids a_0 and a_1 asserted in the
        // paging test.
        File(dir, "a").writeText("[$items]")
    }

    /**
     * create and then startCommand(0, 1) deliver one start with flags 0 and start id 1. The work
     * runs off the test thread, so callers wait or poll afterwards.
     */
    private fun startService() =
        Robolectric.buildIntentService(WAIntentService::class.java, Intent(app, WAIntentService::class.java)).create().startCommand(0, 1)

    @Test
    fun importsStickerListsIntoPacksOnlyBeforeScopedStorage() {
        writeStickerLists()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // On a scoped-storage device the intent is dropped.
        startService()
        // A fixed pause gives the service time to run. The zero count after it then means the
        // request was dropped, not merely unfinished.
        Thread.sleep(300)
        assertEquals(0L, WaStickerManager.getPackCount())

        // Forcing SDK_INT down to Q makes the same device one on which the service does import.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        startService()
        // Polls every 50 ms for up to five seconds. 35 stickers at 30 a pack give 2 packs, one of
        // 30 and one of 5.
        val end = System.currentTimeMillis() + 5000
        while (WaStickerManager.getPackCount() < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(2L, WaStickerManager.getPackCount())
    }

    @Test
    fun theImportedPacksPageByTheirNewestStickersTime() {
        // Here the level is forced before the service starts, so the first start already imports.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        writeStickerLists()
        startService()
        AppSettings.waitFor { WaStickerManager.getPackCount() >= 2 }

        // a_1 holds stickers 31 to 35, a_0 stickers 1 to 30: the next page after a_1 is a_0
        val newest = WaStickerManager.getPacksBefore(null, 12).first()
        assertEquals("a_1", newest.id)
        // getPacksBefore with the newest pack as cursor returns the page after it. With only two
        // packs, that page holds a_0 alone.
        assertEquals(listOf("a_0"), WaStickerManager.getPacksBefore(newest, 12).map { it.id })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun thePackTabsWhatsAppPageListsTheImportedPacksOnAConnect() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        writeStickerLists()
        startService()
        AppSettings.waitFor { WaStickerManager.getPackCount() >= 2 }

        // A bare FragmentActivity hosts the page. commitNow attaches it at once, so requireView
        // works straight after.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = WaPackListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Two seconds of main-looper time let the page's posted and delayed work run before the
        // scan button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppSettings.tap(page.requireView().findViewById(R.id.scan_btn)!!)
        val list = page.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        val adapter = list.adapter as PackListAdapter
        // Re-reads the adapter on every call, because its items change after the tap.
        fun packs() = adapter.items.filterIsInstance<PackSummaryItem>()
        AppSettings.waitFor(Duration.ofMillis(100)) { packs().isNotEmpty() }
        // The page must list every stored pack, not just some of them.
        assertEquals(WaStickerManager.getPackCount(), packs().size.toLong())
        // The connect container is hidden once the packs are listed.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.connect_container)!!.visibility)
        // findViewHolderForAdapterPosition returns null when no row is laid out at that position,
        // so the !! fails unless the first pack's row exists. onScreen then checks that the row is
        // visible.
        assertTrue(AppSettings.onScreen(list.findViewHolderForAdapterPosition(adapter.getPosition(packs().first()))!!.itemView))
    }
}
