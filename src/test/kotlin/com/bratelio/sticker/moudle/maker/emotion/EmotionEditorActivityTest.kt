package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.blocklist.LocalStickerHelper
import app.emotion.EmotionTemplateDialogFragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import storage.KeyValueStore
import stubs.ContentServerRule
import java.io.File
import java.time.Duration

/**
 * Emotion editor as the hover card opens it: the maker process reaches the editor page with its
 * portal; closed without a choice, its template dialog leaves a random template of the server's in
 * the previews, which load. The first preview's text is edited, the preview tapped: it is saved as
 * a 512x512 WebP of the template with the text; Next hands it, chosen, to the save screen, which
 * saves it to the user's stickers; taps go through the laid-out 1080x1920 screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class EmotionEditorActivityTest {
    @get:Rule val server = ContentServerRule()

    @Test
    fun hoverOpensTheEditorWhoseTemplateIsSavedWithItsText() {
        val app = RuntimeEnvironment.getApplication()
        ToolsMakerProcess.create().openEmotionEditor(app, "Hover")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(EmotionEditorActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(EmotionEditorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(editor is EmotionEditorFragment)
        assertEquals("Hover", editor!!.requireArguments().getString("portal"))
        val process = editor.requireArguments().getParcelable<ToolsMakerProcess>("process")!!
        assertEquals("Emotion", process.type)
        assertEquals("Hover", process.portal)

        val templates = ViewModelProvider(activity)[EmotionViewModel::class.java].repository.stickers
        AppSettings.waitFor { templates.isNotEmpty() }
        val dialog = editor.childFragmentManager.findFragmentByTag("emotion_dialog") as EmotionTemplateDialogFragment
        AppSettings.tap(dialog.requireView().findViewById(R.id.back_btn)!!)
        val preview = editor.requireView().findViewById<SimpleDraweeView>(R.id.preview1)!!
        AppSettings.waitFor { preview.tag != null }
        assertTrue(preview.hierarchy.hasImage()) // decoded and shown
        val template = BitmapFactory.decodeFile("stubs/server/data/img/" + (preview.tag as Uri).lastPathSegment)

        // its text, tapped, opens the text editor; Done puts the typed words under the preview
        AppSettings.tap(editor.requireView().findViewById<StyleEditText>(R.id.text1)!!.inputET)
        AppSettings.waitFor { activity.supportFragmentManager.fragments.any { it is EmotionTextEditFragment } }
        activity.findViewById<StyleEditText>(R.id.edit_text)!!.inputET.setText("HELLO")
        val done = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, activity.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT) }
        AppSettings.tap(done.single())
        AppSettings.waitFor { editor.isVisible }
        assertEquals("HELLO", editor.requireView().findViewById<StyleEditText>(R.id.text1)!!.text)

        // a phone writes it before the 300 ms flight to the ring lands and reads the saved ones:
        ShadowChoreographer.setPaused(true) // no frames, so the clock stands while it is written
        AppSettings.tap(preview)
        AppSettings.waitFor { KeyValueStore.getInstance().getStringArray("EmotionStickerKey").isNotEmpty() }
        ShadowChoreographer.setPaused(false)
        val name = KeyValueStore.getInstance().getStringArray("EmotionStickerKey").single()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, name).path, bounds)
        assertEquals(512, bounds.outWidth)
        assertEquals(512, bounds.outHeight)
        assertEquals("image/webp", bounds.outMimeType)
        val sticker = BitmapFactory.decodeFile(File(app.filesDir, name).path)
        val pixels = IntArray(512 * 512).also { sticker.getPixels(it, 0, 512, 0, 0, 512, 512) }
        assertTrue((0 until 512 * 300).all { pixels[it] == template.getPixel(0, 0) }) // the template above
        assertTrue((512 * 300 until 512 * 512).any { pixels[it] != template.getPixel(0, 0) }) // its text below

        // Next offers the saved sticker, chosen; Complete hands it to the save screen
        AppSettings.tap(activity.findViewById(R.id.next_btn)!!)
        val chooser = { editor.childFragmentManager.findFragmentByTag("emotion_sticker")?.view }
        AppSettings.waitFor { chooser()?.findViewById<View>(R.id.bottom_container)?.isShown == true }
        AppSettings.tap(chooser()!!.findViewById(R.id.complete_btn)!!)
        AppSettings.waitFor { activity.isFinishing }
        val toSave = shadowOf(activity).nextStartedActivity
        assertEquals(EditorSaveActivity::class.java.name, toSave.component!!.className)
        assertEquals("emotion", toSave.getStringExtra("classification"))
        assertEquals(arrayListOf(name), toSave.getStringArrayListExtra("data"))
        assertEquals(arrayListOf("HELLO"), toSave.getStringArrayListExtra("tags"))

        val save = Robolectric.buildActivity(EditorSaveActivity::class.java, toSave).setup().get()
        val shown = save.findViewById<SimpleDraweeView>(R.id.single_preview)!!
        AppSettings.waitFor { shown.hierarchy.hasImage() }
        assertTrue(shown.hierarchy.hasImage())
        AppSettings.tap(save.findViewById(R.id.save_btn)!!)
        var toPacks: android.content.Intent? = null
        AppSettings.waitFor(Duration.ofMillis(100)) { toPacks = shadowOf(app).nextStartedActivity; toPacks != null }
        assertEquals(PackEditPageActivity::class.java.name, toPacks!!.component!!.className)
        assertTrue(LocalStickerHelper.getLocalStickerIds().contains(name))
    }
}
