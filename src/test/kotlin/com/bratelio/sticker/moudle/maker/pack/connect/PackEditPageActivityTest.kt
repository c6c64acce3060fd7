package com.bratelio.sticker.moudle.maker.pack.connect

import android.os.Looper
import app.sticker.publish.PackEditPageFragment
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Make pack: the main screen's maker button opens the pack edit page, which hosts the editor. */
@RunWith(RobolectricTestRunner::class)
class PackEditPageActivityTest {
    @Test
    fun makerButtonOpensThePackEditor() {
        val app = RuntimeEnvironment.getApplication()
        PackEditPageActivity.launch(app, "Main")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PackEditPageActivity::class.java.name, intent.component!!.className)
        assertEquals("Main", intent.getStringExtra("portal"))
        // from a context that is no activity the page starts in a new task
        assertTrue(intent.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val page = Robolectric.buildActivity(PackEditPageActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.container) is PackEditPageFragment)
    }
}
