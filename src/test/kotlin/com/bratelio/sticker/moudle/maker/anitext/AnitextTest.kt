/*
 * Tests the animated-text flow under Robolectric with native graphics, so drawing and WebP
 * encoding really run. The first test calls ToolsMakerProcess.openAnitext from a host activity
 * with portal "Hover" and builds the list activity from the launched intent. It then taps the
 * first grid item and checks that the maker intent carries style 1 and a process of type
 * "Anitext". The second test starts the maker with style 1, waits for its default text "Hello" and
 * taps save. It then expects a sticker_anitext_*.webp file in filesDir, a finishing activity and
 * the file name listed under LocalStickerKey.
 */
package com.bratelio.sticker.moudle.maker.anitext

import discover.AppSettings
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import storage.KeyValueStore
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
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

/** Animated text: the template grid opens the maker for the tapped style, which saves an animated WebP sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AnitextTest {
    /**
     * The application context is used to build the maker intent and to list and read filesDir.
     */
    private val app = RuntimeEnvironment.getApplication()


    @Test
    fun theHoverOpensTheGridWhoseTemplateOpensTheMakerForThatStyle() {
        val hostController = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        val host = hostController.get()
        ToolsMakerProcess.create().openAnitext(host, "Hover")
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(AnitextListActivity::class.java, intent).setup()
        val activity = controller.get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Grid items appear only after the list has loaded and been laid out, so the test waits
        // for at least one child before tapping the first.
        AppSettings.waitFor(java.time.Duration.ofMillis(100)) { grid.childCount > 0 }
        AppSettings.tap(grid.getChildAt(0))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AnitextMakerActivity::class.java.name, next.component!!.className)
        // A missing extra would read as the default 0, so the expected 1 shows that the first
        // template really sent its style.
        assertEquals(1, next.getIntExtra("anim_text_style", 0))
        assertEquals("Anitext", next.getParcelableExtra<ToolsMakerProcess>("process")!!.type)
        // Both activities are taken through pause, stop and destroy, so their lifecycles end
        // inside this test.
        controller.pause().stop().destroy()
        hostController.pause().stop().destroy()
    }

    @Test
    fun savingRecordsTheTextAsAWebpSticker() {
        val intent = Intent(app, AnitextMakerActivity::class.java)
            .putExtra("anim_text_style", 1).putExtra("process", ToolsMakerProcess.create()).putExtra("portal", "Maker")
        val controller = Robolectric.buildActivity(AnitextMakerActivity::class.java, intent).setup()
        val activity = controller.get()
        val input = activity.findViewById<EditText>(R.id.anitext_input)!!
        // The maker fills in "Hello" on its own; waiting for it ensures setup has finished before
        // save is tapped.
        AppSettings.waitFor(java.time.Duration.ofMillis(100)) { input.text.toString() == "Hello" }
        assertEquals("Hello", input.text.toString())
        AppSettings.tap(activity.findViewById<View>(R.id.anitext_save)!!)
        var name: String? = null
        // The wait stops once the activity is finishing, and name is sampled on every pass, so it
        // holds whatever matching file existed at the last check.
        AppSettings.waitFor(java.time.Duration.ofMillis(100)) {
            name = app.filesDir.list()?.firstOrNull { it.startsWith("sticker_anitext_") && it.endsWith(".webp") }
            activity.isFinishing
        }
        assertNotNull(name)
        val bytes = java.io.File(app.filesDir, name!!).readBytes()
        // A WebP file is a RIFF container whose bytes 8 to 11 spell "WEBP", so decoding those four
        // bytes checks the format without decoding the image.
        assertEquals("WEBP", String(bytes, 8, 4))
        assertTrue(activity.isFinishing)
        // Besides writing the file, saving must add its name to the LocalStickerKey array in the
        // key-value store.
        assertTrue(KeyValueStore.getInstance().getArray("LocalStickerKey").contains(name))
        controller.pause().stop().destroy()
    }
}
