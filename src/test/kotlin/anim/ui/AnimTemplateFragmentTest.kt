package anim.ui

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The kit center's template page lists assets/anim; a template opens the anim maker on it. */
@RunWith(RobolectricTestRunner::class)
class AnimTemplateFragmentTest {
    @Test
    fun templateListShowsAndATemplateOpensTheAnimMaker() {
        val app = RuntimeEnvironment.getApplication()
        val kit = Robolectric.buildActivity(KitCenterActivity::class.java,
            Intent(app, KitCenterActivity::class.java).putExtra("portal", "Main")).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click guard's window
        val templates = kit.findViewById<RecyclerView>(R.id.template_rv)!!
        assertEquals(1, templates.adapter!!.itemCount)
        templates.getChildAt(0)!!.performClick()

        val toEditor = shadowOf(app).nextStartedActivity!!
        assertEquals(AnimMakerActivity::class.java.name, toEditor.component!!.className)
        assertEquals("asset:///anim/anim_1.webp", toEditor.getStringExtra("path"))
        assertEquals("anim_1", toEditor.getStringExtra("template_id"))
        val editor = Robolectric.buildActivity(AnimMakerActivity::class.java, toEditor).setup().get()
        assertTrue(editor.supportFragmentManager.findFragmentById(R.id.fragment_content) is AnimMakerFragment)
    }
}
