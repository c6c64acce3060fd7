/*
 * Runs TextMakerActivity with a Maker portal and a ToolsMakerProcess extra. Text typed in
 * text_input becomes a sticker when the first styled slot is tapped. The new file must then appear
 * in filesDir, in the TextStickerKey array and in LocalStickerKey. Next opens the chooser fragment
 * tagged emotion_sticker among maker_layout's child fragments. Its complete button starts
 * EditorSaveActivity with the single new name as data and Text as portal.
 */
package com.bratelio.sticker.moudle.maker.text

import discover.AppSettings
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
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
import storage.KeyValueStore
import java.io.File

/**
 * Text stickers: a styled slot writes a 512x512 WebP sticker, and the chooser sends it (selected
 * from the start) to the save screen; taps go through the laid-out 1080x1920 screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TextMakerActivityTest {
    /**
     * This application supplies filesDir and the started-activity queue the checks read.
     */
    private val app = RuntimeEnvironment.getApplication()


    @Test
    fun typedTextBecomesAStickerThatGoesToTheSaveScreen() {
        // The process object travels as an intent extra, so the activity receives it through the
        // intent.
        val intent = Intent(app, TextMakerActivity::class.java)
            .putExtra("portal", "Maker").putExtra("process", ToolsMakerProcess.create())
        val activity = Robolectric.buildActivity(TextMakerActivity::class.java, intent).setup().get()
        // Idling after setup and again after setText lets posted work run before the slot is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.text_input)!!.setText("Hello")
        shadowOf(Looper.getMainLooper()).idle()
        AppSettings.tap(activity.findViewById<View>(R.id.text_sticker_btn_0)!!)

        var name: String? = null
        // The wait ends only when the file exists and its name is already in TextStickerKey, so
        // the store write has finished, not just the file.
        AppSettings.waitFor {
            name = app.filesDir.list()?.firstOrNull { it.startsWith("sticker_text_") && it.endsWith(".webp") }
            name != null && KeyValueStore.getInstance().getArray("TextStickerKey").contains(name)
        }
        assertNotNull(name)
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, name!!).path, opts)
        assertEquals(512, opts.outWidth)
        assertEquals(512, opts.outHeight)
        // The same name must also be in the general local sticker list.
        assertTrue(KeyValueStore.getInstance().getArray("LocalStickerKey").contains(name))

        AppSettings.tap(activity.findViewById<View>(R.id.next_btn)!!)
        shadowOf(Looper.getMainLooper()).idle()
        // The chooser is a child fragment of the one in maker_layout, so it is found by tag
        // through that fragment's childFragmentManager.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.maker_layout)!!.childFragmentManager.findFragmentByTag("emotion_sticker")!!
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sticker_rv)!!
        // Complete is tapped only once the list has items, and nothing is selected by hand.
        AppSettings.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // every stored text sticker starts selected in the chooser
        AppSettings.tap(fragment.requireView().findViewById<View>(R.id.complete_btn)!!)

        var next: Intent? = null
        AppSettings.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(EditorSaveActivity::class.java.name, next!!.component!!.className)
        // The data list must equal just the new sticker's name.
        assertEquals(arrayListOf(name), next!!.getStringArrayListExtra("data"))
        assertEquals("Text", next!!.getStringExtra("portal"))
    }
}
