package com.bratelio.sticker.moudle.maker.emotion

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.emotion.EmotionTemplateDialogFragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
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
import org.robolectric.annotation.GraphicsMode
import stubs.ContentServerRule

/**
 * Emotion editor as the hover card opens it: the maker process reaches the editor page with its
 * portal; closed without a choice, its template dialog leaves a random template of the server's in
 * the previews, which load (only a loaded preview can be saved).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmotionEditorActivityTest {
    @get:Rule val server = ContentServerRule()

    @Test
    fun hoverOpensTheEditorWhosePreviewsLoadATemplate() {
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
        dialog.requireView().findViewById<View>(R.id.back_btn)!!.performClick()
        val preview = editor.requireView().findViewById<SimpleDraweeView>(R.id.preview1)!!
        AppSettings.waitFor { preview.tag != null }
        assertTrue(preview.hierarchy.hasImage()) // decoded and shown
    }
}
