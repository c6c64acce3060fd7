package com.bratelio.sticker.moudle.maker.emotion

import android.os.Looper
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Emotion editor as the hover card opens it: the maker process reaches the editor page with its portal. */
@RunWith(RobolectricTestRunner::class)
class EmotionEditorActivityTest {
    @Test
    fun hoverOpensTheEditorWithItsProcess() {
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
    }
}
