/*
 * Drives the photo path end to end under Robolectric. A 60x60 PNG with a red centre square is
 * written to the cache dir and handed to PhotoCutActivity by its file URI, then auto-cut. The
 * intent that screen starts is built into AnimMakerActivity, and that activity's Done starts
 * EditorSaveActivity. The application's started-activity queue links the steps, so each screen is
 * built from the intent the previous one started. The checks end on the saved file's RIFF/WEBP
 * header and its 512x512 bounds.
 */
package com.bratelio.sticker.moudle.maker.photo

import discover.AppSettings
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Photo cut from its screen: the cut photo goes to the editor, whose Done writes the sticker the save screen gets. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealMediaStoreBitmap::class], qualifiers = "w360dp-h640dp-xxhdpi")
class PhotoCutJobTest {
    /**
     * Every started activity, from any screen in the test, is recorded on this application's
     * shadow, so nextStarted reads them all from one queue.
     */
    private val app = RuntimeEnvironment.getApplication()


    /**
     * Returns the next started intent, or null if none turns up. The lambda both stores the intent
     * and reports whether one was found, so the result is whatever its last evaluation saw.
     */
    private fun nextStarted(): Intent? {
        var next: Intent? = null
        AppSettings.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun cutThenDoneWritesA512WebpForTheSaveScreen() {
        // The bitmap is white with a red square covering 20..39 on each axis, so the picture is
        // not one flat colour.
        val bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        for (x in 20 until 40) for (y in 20 until 40) bmp.setPixel(x, y, Color.RED)
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val cut = Robolectric.buildActivity(PhotoCutActivity::class.java,
            Intent(app, PhotoCutActivity::class.java).putExtra("photo_url", Uri.fromFile(photo).toString())).setup().get()
        // The auto cut tap waits until the manual cut button is activated, which the test takes as
        // the screen being ready.
        AppSettings.waitFor { cut.findViewById<View>(R.id.manual_cut_btn)?.isActivated == true }
        AppSettings.tap(cut.findViewById<View>(R.id.auto_cut_btn)!!)

        val toEditor = nextStarted()
        assertNotNull(toEditor)
        assertEquals(AnimMakerActivity::class.java.name, toEditor!!.component!!.className)
        // The editor gets a file path rather than a URI, and the file name ends in
        // .cut_result.webp.
        assertTrue(toEditor.getStringExtra("path")!!.endsWith(".cut_result.webp"))
        assertTrue(cut.isFinishing)

        // The editor is built from the exact intent the cut screen started, so its extras arrive
        // unchanged.
        val editor = Robolectric.buildActivity(AnimMakerActivity::class.java, toEditor).setup().get()
        AppSettings.waitFor { editor.findViewById<View>(R.id.btn_done)?.isEnabled == true }
        AppSettings.tap(editor.findViewById<View>(R.id.btn_done)!!)

        val toSave = nextStarted()
        assertNotNull(toSave)
        assertEquals(EditorSaveActivity::class.java.name, toSave!!.component!!.className)
        assertEquals("Gallery", toSave.getStringExtra("portal"))
        // single() fails unless exactly one sticker name is sent.
        val name = toSave.getStringArrayListExtra("data")!!.single()
        assertTrue(name, name.startsWith("sticker_pe_") && name.endsWith(".webp"))
        val sticker = File(app.filesDir, name)
        // A WebP file is a RIFF container: bytes 0-3 read RIFF and bytes 8-11 read WEBP, with a
        // size field between them.
        val head = sticker.readBytes().copyOfRange(0, 12)
        assertEquals("RIFF", String(head, 0, 4))
        assertEquals("WEBP", String(head, 8, 4))
        // With inJustDecodeBounds, decodeFile allocates no pixels and returns null, and the
        // dimensions land in opts.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(sticker.path, opts)
        assertEquals(512, opts.outWidth)
        assertEquals(512, opts.outHeight)
    }
}
