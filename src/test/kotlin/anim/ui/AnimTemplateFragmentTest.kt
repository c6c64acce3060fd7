/*
 * Drives the kit center's template page, the anim maker it opens and the text editor under
 * Robolectric on a fixed 360x640dp xxhdpi screen, tapping laid-out views and checking the intents
 * that are started. A second test hosts the text editor on its own with an existing text index,
 * puts the activity through a background round trip, and checks that confirming the edit updates
 * that layer instead of adding a new one.
 */
package anim.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.photo.TextEditFragment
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
import java.time.Duration

/**
 * The kit center's template page lists assets/anim; a template opens the anim maker on it, whose
 * Text button opens the text editor over the canvas (taps on the laid-out 1080x1920 screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AnimTemplateFragmentTest {
    @Test
    fun templateListShowsAndATemplateOpensTheAnimMakerWhoseTextButtonOpensTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val kit = Robolectric.buildActivity(KitCenterActivity::class.java,
            Intent(app, KitCenterActivity::class.java).putExtra("portal", "Main")).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click guard's window
        val templates = kit.findViewById<RecyclerView>(R.id.template_rv)!!
        // The page lists exactly one template.
        assertEquals(1, templates.adapter!!.itemCount)
        AppSettings.tap(AppSettings.row(templates, 0))

        // Tapping the template row starts the maker through an intent that names the template's
        // asset path and id.
        val toEditor = shadowOf(app).nextStartedActivity!!
        assertEquals(AnimMakerActivity::class.java.name, toEditor.component!!.className)
        assertEquals("asset:///anim/anim_1.webp", toEditor.getStringExtra("path"))
        assertEquals("anim_1", toEditor.getStringExtra("template_id"))
        val editor = Robolectric.buildActivity(AnimMakerActivity::class.java, toEditor).setup().get()
        // The maker's screen is the fragment in fragment_content, and the text editor is expected
        // among that fragment's children.
        val maker = editor.supportFragmentManager.findFragmentById(R.id.fragment_content) as AnimMakerFragment

        // Idles past the click guard's window once more, now on the maker's newly created screen,
        // before tapping Text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppSettings.tap(editor.findViewById<View>(R.id.text_btn)!!)
        val text = maker.childFragmentManager.findFragmentById(R.id.fragment_color_font_text) as TextEditFragment
        val field = text.requireView().findViewById<View>(R.id.sticker_text_edit)!!
        // Visibility and height mean something only after layout, so the check waits until the
        // field has been laid out.
        AppSettings.waitFor { field.isLaidOut }
        assertTrue(field.isShown && field.height > 0)
    }

    @Test
    fun anEditedTextUpdatesItsLayerAfterTheScreenStopsAndStartsAgain() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Index 2 marks an existing text layer; the assertions below expect an update of index 2
        // and no added text.
        val editor = TextEditFragment.newInstance(2, "Hi", -1, -1, Gravity.CENTER, 0)
        // -1 marks that onUpdate was never called.
        var updated = -1
        var added = 0
        editor.setCallback(object : TextEditFragment.TextEditCallback {
            override fun onAdd(textBitmap: Bitmap?, text: String?, color: Int, typeface: Int, align: Int, editorStyle: Int) { added++ }
            override fun onUpdate(textBitmap: Bitmap?, textIndex: Int, text: String?, color: Int, typeface: Int, align: Int, editorStyle: Int) { updated = textIndex }
            override fun onDelete(index: Int) {}
        })
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().start().resume() // the app goes to the background and comes back
        shadowOf(Looper.getMainLooper()).idle()
        // Sends the keyboard's Done action straight to the inner input field, as confirming the
        // edit would.
        editor.requireView().findViewById<StyleEditText>(R.id.sticker_text_edit)!!.inputET.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(2, updated)
        assertEquals(0, added)
    }
}
