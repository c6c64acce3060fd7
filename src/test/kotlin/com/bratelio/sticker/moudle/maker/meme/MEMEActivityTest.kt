/*
 * Runs the meme maker end to end under native graphics. A 300x200 solid blue PNG is written to
 * cacheDir, and the pick button's ACTION_GET_CONTENT request is answered with that file's Uri.
 * Then the top and bottom text are set and save is tapped. The intent handed to EditorSaveActivity
 * must carry one file name in "data". The decoded file must be 512x512, blue at its centre, with
 * at least one near-white pixel on row 120.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import discover.AppSettings
import java.io.File

/** Meme maker: a picked image with two lines becomes a 512 px WebP sticker handed to the save page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MEMEActivityTest {
    @Test
    fun makesAMemeStickerFromThePickedImage() {
        val app = RuntimeEnvironment.getApplication()
        val picked = File(app.cacheDir, "photo.png")
        picked.outputStream().use {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The process is built directly with its type and portal set, and the same portal is also
        // passed as a separate extra.
        val process = ToolsMakerProcess().apply { type = "Meme"; portal = "Kit" }
        val intent = Intent(app, MEMEActivity::class.java).putExtra("portal", "Kit").putExtra("process", process)
        val activity = Robolectric.buildActivity(MEMEActivity::class.java, intent).setup().get()
        val main = shadowOf(Looper.getMainLooper())
        main.idle()

        AppSettings.tap(activity.findViewById<android.view.View>(R.id.meme_pick)!!)
        // nextStartedActivityForResult keeps the request's intent, so receiveResult can route the
        // reply back to the activity that asked for it.
        val pickIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.intent.action)
        // The reply is RESULT_OK with the PNG's file Uri as data, just as a picker would return
        // it.
        shadowOf(activity).receiveResult(pickIntent.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        main.idle()
        activity.findViewById<EditText>(R.id.meme_top_text)!!.setText("TOP")
        activity.findViewById<EditText>(R.id.meme_bottom_text)!!.setText("BOTTOM")
        AppSettings.tap(activity.findViewById<android.view.View>(R.id.meme_save)!!)
        main.idle()

        val save = shadowOf(activity).nextStartedActivity
        assertEquals(EditorSaveActivity::class.java.name, save.component!!.className)
        // The data extra is read as a Serializable ArrayList holding one name relative to
        // filesDir.
        val name = (save.getSerializableExtra("data") as ArrayList<*>).single() as String
        val sticker = BitmapFactory.decodeFile(File(app.filesDir, name).path)
        assertEquals(512, sticker.width)
        assertEquals(512, sticker.height)
        // Pixel (256, 256) is the centre of the sticker and must still show the blue photo.
        assertEquals(Color.BLUE, sticker.getPixel(256, 256))
        // Pure blue has red and green at 0, so a pixel on row 120 with every channel above 200
        // cannot come from the photo and must be drawn over it.
        assertEquals(true, (0 until 512).any { val p = sticker.getPixel(it, 120); Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200 })
    }
}
