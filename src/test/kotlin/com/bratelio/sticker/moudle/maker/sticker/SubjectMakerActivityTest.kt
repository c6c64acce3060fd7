/*
 * Opens SubjectMakerActivity directly, waits for the fragment in fragment_content to have a view,
 * then drives that view. The template gallery must hold exactly one item, next moves on, typed
 * text enables save, and saving records a sticker_subject_ id in LocalStickerHelper. The matching
 * file in filesDir must be a 512x512 WebP. After the main looper is advanced one second, the
 * success tip is tapped and started intents are drained until the pack editor's appears.
 */
package com.bratelio.sticker.moudle.maker.sticker

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.LocalStickerHelper
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.style.personal.R
import discover.AppSettings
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
import java.time.Duration

/**
 * Subject maker, as the home pop's subject entry opens it: a template gets the typed words and is
 * saved as a 512x512 sticker of the user's (taps on the laid-out 1080x1920 screen).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SubjectMakerActivityTest {
    @Test
    fun typedWordsOnATemplateBecomeTheUsersSticker() {
        val app = RuntimeEnvironment.getApplication()
        val subject = Robolectric.buildActivity(SubjectMakerActivity::class.java, Intent(app, SubjectMakerActivity::class.java)).setup().get()
        // Every later lookup goes through the fragment's view, so this waits for that view to
        // exist, not just the fragment.
        AppSettings.waitFor { subject.supportFragmentManager.findFragmentById(R.id.fragment_content)?.view != null }
        val page = subject.supportFragmentManager.findFragmentById(R.id.fragment_content)!!.requireView()
        val templates = page.findViewById<RecyclerView>(R.id.template_gallery)!!
        AppSettings.waitFor { templates.adapter!!.itemCount > 0 }
        // Exactly one template is expected in this environment.
        assertEquals(1, templates.adapter!!.itemCount)

        AppSettings.tap(page.findViewById<View>(R.id.next_btn_1)!!)
        val save = page.findViewById<View>(R.id.save_btn)!!
        page.findViewById<EditText>(R.id.text_area)!!.setText("Hello")
        // Save is checked as enabled right after the text is set, with no looper idle in between.
        assertTrue(save.isEnabled)
        AppSettings.tap(save)
        // Each time the lambda runs it captures the first matching id, so name holds the saved
        // sticker once it is non-null.
        var name: String? = null
        AppSettings.waitFor { name = LocalStickerHelper.getLocalStickerIds().firstOrNull { it.startsWith("sticker_subject_") }; name != null }
        assertNotNull(name)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, name!!).path, bounds)
        assertEquals(512, bounds.outWidth)
        assertEquals(512, bounds.outHeight)
        assertEquals("image/webp", bounds.outMimeType)

        // the success tip leads to the pack editor
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The one-second advance before this tap lets delayed main-thread work run, so the tip is
        // in place when it is tapped.
        AppSettings.tap(page.findViewById<View>(R.id.make_succ_tip)!!)
        // Intents are pulled one at a time and any that is not the pack editor is skipped. The
        // loop ends on the pack editor or on an empty queue; in the second case next is null and
        // the following !! fails.
        var next: Intent?
        do { next = shadowOf(app).nextStartedActivity } while (next != null && next.component?.className != PackEditPageActivity::class.java.name)
        assertEquals("Subject", next!!.getStringExtra("portal"))
        // Opening the pack editor finishes the subject maker.
        assertTrue(subject.isFinishing)
    }
}
