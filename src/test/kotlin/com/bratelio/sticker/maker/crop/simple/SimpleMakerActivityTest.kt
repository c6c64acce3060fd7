/*
 * Runs SimpleMakerActivity from its start() on a 300x300 red PNG. The qualifiers make the screen
 * 1080x1920: 360 by 640 dp at xxhdpi, which is 3x. The test waits for the free-hand container to
 * get a height, taps the lasso button, draws a triangle around the middle of the lasso view, then
 * taps Done. It then checks the intent to EditorSaveActivity and its extras, and that the maker
 * finishes. The single file named in "data" must be a 512x512 WebP, opaque red inside the triangle
 * and transparent outside it.
 */
package com.bratelio.sticker.maker.crop.simple

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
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

/**
 * Simple crop from its start(): a lasso over the picture as laid out on the 1080x1920 screen, then
 * Done writes the sticker the save screen gets.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SimpleMakerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun lassoThenDoneWritesA512WebpForTheSaveScreen() {
        val photo = File(app.cacheDir, "simple.png")
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "cat" and "Test" come back on the save intent as classification and portal.
        SimpleMakerActivity.start(host, Uri.fromFile(photo), ToolsMakerProcess.create(), "cat", "Test", true, false)
        val maker = Robolectric.buildActivity(SimpleMakerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        AppSettings.waitFor { maker.findViewById<View>(R.id.free_hand_container) != null }

        val container = maker.findViewById<View>(R.id.free_hand_container)!!
        AppSettings.waitFor { container.height > 0 }
        AppSettings.tap(maker.findViewById<View>(R.id.lasso_button)!!)
        val lasso = maker.findViewById<View>(R.id.lasso_draw_view)!!
        AppSettings.waitFor { lasso.width > 0 }
        // a triangle around the middle of the picture
        val x = lasso.width / 2f
        val y = lasso.height / 2f
        // Corners (x-100, y-100), (x+100, y-100) and (x-100, y+100) in lasso-view pixels: a right
        // triangle with 200 px legs and its right angle at top left.
        listOf(MotionEvent.ACTION_DOWN to (x - 100 to y - 100), MotionEvent.ACTION_MOVE to (x + 100 to y - 100),
            MotionEvent.ACTION_UP to (x - 100 to y + 100)).forEach { (action, point) ->
            lasso.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.first, point.second, 0))
        }
        AppSettings.tap(maker.findViewById<View>(R.id.done_button)!!)

        val toSave: Intent = shadowOf(maker).nextStartedActivity
        assertEquals(EditorSaveActivity::class.java.name, toSave.component!!.className)
        assertEquals("Test", toSave.getStringExtra("portal"))
        assertEquals("cat", toSave.getStringExtra("classification"))
        assertTrue(maker.isFinishing)
        val name = toSave.getStringArrayListExtra("data")!!.single()
        val sticker = File(app.filesDir, name)
        // In a WebP file, bytes 8 to 11 of the RIFF header read "WEBP", which checks the format
        // before decoding.
        assertEquals("WEBP", String(sticker.readBytes().copyOfRange(8, 12)))
        val cut = BitmapFactory.decodeFile(sticker.path)
        assertEquals(512, cut.width)
        assertEquals(512, cut.height)
        // The triangle's inside is kept, the rest of its box is cut away.
        assertEquals(Color.RED, cut.getPixel(100, 100) or 0xFF000000.toInt())
        assertTrue(Color.alpha(cut.getPixel(100, 100)) > 200)
        // (450, 450) lies toward the bottom right, past the triangle's long side running from top
        // right to bottom left, so it must be transparent.
        assertEquals(0, Color.alpha(cut.getPixel(450, 450)))
    }
}
