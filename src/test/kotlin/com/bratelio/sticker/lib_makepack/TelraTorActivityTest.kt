/*
 * Tests TelraTorActivity as started by its start() helper from a plain caller activity; the intent
 * the caller started is then launched. With no packs stored, a CreatePackSheetDialogFragment
 * appears, and confirming a name makes the pack, reports it through start()'s callback and
 * finishes. With one pack stored, a TelraTorBottomSheetDialogFragment appears; after recreation
 * exactly one is present, and dismissing it finishes the screen. AppSettings.waitFor polls for the
 * states the activity reaches asynchronously.
 */
package com.bratelio.sticker.lib_makepack

import discover.AppSettings
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.lib_makepack.childs.save.to.pack.TelraTorActivity
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sticker.createpack.CreatePackSheetDialogFragment
import storage.KeyValueStore
import storage.LocalPackStore
import telraTor.TelraTorBottomSheetDialogFragment
import java.io.File

/** Save to pack: with no pack of the user's, the new-pack dialog's name makes a pack of the stickers, reported on finish. */
@RunWith(RobolectricTestRunner::class)
class TelraTorActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun noPacks() {
        // no pack of the user's yet (the store's cache lives on between tests)
        LocalPackStore.getPacks(app).forEach { LocalPackStore.remove(app, it) }
    }

    @Test
    fun aNewPackNamedInTheDialogHoldsTheStickers() {
        val bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The one file named in the list passed to start(), written to filesDir.
        File(app.filesDir, "made_1.webp").outputStream().use { bmp.compress(Bitmap.CompressFormat.WEBP, 90, it) }
        var reported: StickerPack? = null
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        // The callback stores the pack it is given. If it never runs, reported stays null and
        // reported!! fails below.
        TelraTorActivity.start(caller, arrayListOf("made_1.webp"), "maker") { reported = it }
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(TelraTorActivity::class.java, intent).setup().get()

        var dialog: CreatePackSheetDialogFragment? = null
        // Polls until the new-pack sheet is among the fragments, keeping it for the confirm call.
        AppSettings.waitFor { dialog = activity.supportFragmentManager.fragments.filterIsInstance<CreatePackSheetDialogFragment>().firstOrNull(); dialog != null }
        // Confirms with true and the name "Cats", as the sheet's button would.
        dialog!!.onConfirm!!.invoke(true, "Cats")
        AppSettings.waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val pack = reported!!
        assertEquals("Cats", pack.name)
        assertEquals("made_1.webp", pack.stickers[0].imageFileName)
        // Only one file name was passed, yet the pack holds three stickers, with made_1.webp
        // first.
        assertEquals(3, pack.stickers.size)
        assertNotNull(LocalPackStore.getPack(app, pack.identifier))
        // The key_created_new_pack_set array must hold the new pack's identifier.
        assertTrue(KeyValueStore.getInstance().getArray("key_created_new_pack_set").contains(pack.identifier))
    }

    @Test
    fun aRestoredPackSheetStaysAloneAndClosingItFinishes() {
        // One stored pack of three stickers, so the screen offers the pack sheet instead of the
        // new-pack dialog.
        LocalPackStore.savePack(app, StickerPack("Mine", "t.png", listOf(Sticker("a.webp"), Sticker("b.webp"), Sticker("c.webp"))))
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        TelraTorActivity.start(caller, arrayListOf("made_1.webp"), "maker") { }
        val controller = Robolectric.buildActivity(TelraTorActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        fun sheets() = controller.get().supportFragmentManager.fragments.filterIsInstance<TelraTorBottomSheetDialogFragment>()
        AppSettings.waitFor { sheets().isNotEmpty() }

        controller.recreate()
        // Waits until the recreated screen's lifecycleScope has no child jobs left, so nothing is
        // still pending that could add another sheet.
        AppSettings.waitFor { controller.get().lifecycleScope.coroutineContext[Job]!!.children.none() }
        // single() fails if recreation left two sheets; dismissing the one left must finish the
        // activity.
        sheets().single().dismissAllowingStateLoss()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().isFinishing)
    }
}
