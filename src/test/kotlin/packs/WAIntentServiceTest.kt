package packs

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Build
import app.sticker.DatabaseManager
import app.sticker.WaStickerManager
import com.bratelio.sticker.data.external.WAIntentService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** WAIntentService (started by the main screen) imports WhatsApp sticker lists found on storage, 30 stickers a pack. */
@RunWith(RobolectricTestRunner::class)
class WAIntentServiceTest {
    private val sdk = Build.VERSION.SDK_INT

    // the manager and DatabaseManager keep the database of the application that first used them (an earlier test's)
    @Before
    fun freshDatabase() {
        ReflectionHelpers.setStaticField(WaStickerManager::class.java, "dbHelper", null)
        ReflectionHelpers.setStaticField(DatabaseManager::class.java, "instance", null)
    }

    @After
    fun restore() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    @Test
    fun importsStickerListsIntoPacksOnlyBeforeScopedStorage() {
        val app = RuntimeEnvironment.getApplication() as Application
        // the folder that the manager reads, fixed when its class loads (by an earlier test's application, in a whole run)
        val dir = File(ReflectionHelpers.getStaticField<String>(WaStickerManager::class.java, "stickerDirPath")).apply { mkdirs() }
        val items = (1..35).joinToString(",") { "\"{\\\"path\\\":\\\"/wa/s$it.webp\\\",\\\"timestamp\\\":$it}\"" }
        File(dir, "a").writeText("[$items]")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // On a scoped-storage device the intent is dropped.
        Robolectric.buildIntentService(WAIntentService::class.java, Intent(app, WAIntentService::class.java)).create().startCommand(0, 1)
        Thread.sleep(300)
        assertEquals(0L, WaStickerManager.getPackCount())

        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        Robolectric.buildIntentService(WAIntentService::class.java, Intent(app, WAIntentService::class.java)).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 5000
        while (WaStickerManager.getPackCount() < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(2L, WaStickerManager.getPackCount())
    }
}
