/*
 * Drives MakePackActivity through Robolectric. At start the screen opens a sticker choice dialog;
 * choosing stickers opens the naming sheet, and confirming a name makes the pack and shows a
 * download progress dialog. Each step is reached by finding the fragment by tag and calling its
 * callback directly, then idling the main looper so the next fragment gets added. The full-path
 * test checks the stored pack, its id in ugc_packs, the copy under Pictures, and that Open
 * finishes the screen and starts another activity. Three more tests recreate the screen at
 * different steps and check that the restored dialog still carries on.
 */
package com.bratelio.sticker.lib_makepack

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import com.bratelio.sticker.lib_makepack.childs.make.and.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.Sticker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import simulate.DownloadStatus
import simulate.SimulateDownloadDialog
import sticker.createpack.CreatePackSheetDialogFragment
import sticker.select.StickerSelectDialogFragment
import storage.KeyValueStore
import te.ElvaTiaFragment
import androidx.viewpager2.widget.ViewPager2
import storage.LocalPackStore
import java.io.File
import java.time.Duration

/**
 * Make pack: the chosen stickers get a name, the pack is made and kept on the device, and (no
 * WhatsApp here) its stickers are downloaded to the gallery before the pack can be opened.
 */
@RunWith(RobolectricTestRunner::class)
class MakePackActivityTest {
    /**
     * Launches with portal "Main" and userSubState false; setup() takes the activity through
     * create, start and resume.
     */
    private fun makePackScreen() = Robolectric.buildActivity(MakePackActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MakePackActivity::class.java).putExtra("portal", "Main").putExtra("userSubState", false)).setup()

    /** The screen recreated (a rotation) with the sticker choice it opens at start. */
    private fun recreatedMakePackScreen() = makePackScreen().also {
        // Idle first so the sticker choice dialog is already added when the screen is recreated,
        // and is therefore in the saved state.
        shadowOf(Looper.getMainLooper()).idle()
        it.recreate()
        // Idle again so the restored fragments attach before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun makesSavesAndDownloadsTheNamedPack() {
        val app = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The image is written to filesDir under the name the chosen Sticker carries. The gallery
        // check below compares sizes against this file.
        app.openFileOutput("made1.webp", 0).use { bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it) }

        val activity = makePackScreen().get()
        val main = shadowOf(Looper.getMainLooper())
        main.idle()
        val select = activity.supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment") as StickerSelectDialogFragment
        // Calls the dialog's callback as its Done would, with one sticker and true.
        select.onStickersChosen!!(listOf(Sticker("made1.webp", emptyList())), true)
        main.idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment") as CreatePackSheetDialogFragment
        // The name "My pack" is the one the pack store is searched for below.
        sheet.onConfirm!!(true, "My pack")
        main.idle()
        val progress = activity.supportFragmentManager.findFragmentByTag("SimulateDownloadDialog") as SimulateDownloadDialog

        // The download runs off the main thread, so each turn sleeps 50 ms of real time and moves
        // the looper clock on by 500 ms. The loop gives up after 15 s of wall time, and the
        // assertion after it reports the timeout.
        val end = System.currentTimeMillis() + 15_000
        while (progress.status != DownloadStatus.DOWNLOAD_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            main.idleFor(Duration.ofMillis(500))
        }
        assertEquals(DownloadStatus.DOWNLOAD_SUCCESS, progress.status)
        val pack = LocalPackStore.getPacks(app).single { it.name == "My pack" }
        assertEquals(listOf("made1.webp"), pack.stickers.map { it.imageFileName })
        // The new pack's identifier must appear inside the ugc_packs string.
        assertTrue(KeyValueStore.getInstance().getString("ugc_packs").contains(pack.identifier))
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Walks all of Pictures, so the copy matches wherever it was put, by name and by byte
        // length equal to the source file.
        assertNotNull(pictures.walk().firstOrNull { it.name == "made1.webp" && it.length() == File(app.filesDir, "made1.webp").length() })

        // Open on the progress dialog must finish this screen and start the next activity.
        progress.requireView().findViewById<android.view.View>(com.style.personal.R.id.simulate_open)!!.performClick()
        main.idle()
        assertTrue(activity.isFinishing)
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }

    /** The screen recreated (a rotation) with the sticker choice open: its restored sticker page works, its add tile turns to the gallery. */
    @Test
    fun theRestoredStickerPageTurnsToTheGallery() {
        val controller = recreatedMakePackScreen()
        // first() is enough here; the next test uses single() to rule out a duplicate dialog.
        val select = controller.get().supportFragmentManager.fragments.filterIsInstance<StickerSelectDialogFragment>().first()
        // single(): the restored choice must hold exactly one page fragment among its children.
        val page = select.childFragmentManager.fragments.filterIsInstance<ElvaTiaFragment>().single()
        // The add tile moves the pager from page 0 to page 1.
        page.onAddClick()
        assertEquals(1, select.requireView().findViewById<ViewPager2>(com.style.personal.R.id.viewpager2)!!.currentItem)
    }

    /** Recreated with the sticker choice open: it stays the only one and its Done still goes on to the naming sheet. */
    @Test
    fun theRestoredStickerChoiceIsTheOnlyOneAndGoesOn() {
        val controller = recreatedMakePackScreen()
        val main = shadowOf(Looper.getMainLooper())
        // single() fails if recreating the screen added a second choice dialog next to the
        // restored one.
        val select = controller.get().supportFragmentManager.fragments.filterIsInstance<StickerSelectDialogFragment>().single()
        select.onStickersChosen!!(listOf(Sticker("made1.webp", emptyList())), true)
        main.idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment"))
    }

    /** Recreated with the naming sheet open: its confirm still starts making the pack. */
    @Test
    fun theRestoredNamingSheetStillMakesThePack() {
        val controller = makePackScreen()
        val main = shadowOf(Looper.getMainLooper())
        main.idle()
        val select = controller.get().supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment") as StickerSelectDialogFragment
        select.onStickersChosen!!(listOf(Sticker("made1.webp", emptyList())), true)
        main.idle()
        // Recreated only once the naming sheet is up, so the sheet is what gets restored.
        controller.recreate()
        main.idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment") as CreatePackSheetDialogFragment
        // false here where the first test passed true; both lead to the progress dialog.
        sheet.onConfirm!!(false, "My pack")
        main.idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("SimulateDownloadDialog"))
    }
}
