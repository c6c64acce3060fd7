package com.bratelio.sticker.moudle.maker.kit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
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

/** The kit center lists the makers; the meme header opens the maker chooser in meme mode, which shows its chooser page. */
@RunWith(RobolectricTestRunner::class)
class KitCenterActivityTest {
    @Test
    fun memeHeaderOpensTheChooser() {
        val app = RuntimeEnvironment.getApplication()
        val kit = Robolectric.buildActivity(KitCenterActivity::class.java,
            Intent(app, KitCenterActivity::class.java).putExtra("portal", "Maker")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val headers = kit.findViewById<LinearLayout>(R.id.kit_headers)!!
        assertEquals(listOf("Anitext", "Meme", "MixSticker", "Text", "Emotion", "Mask"),
            (0 until headers.childCount).map { headers.getChildAt(it).tag })
        headers.findViewWithTag<View>("Meme").performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(StickerEditorChooserActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("type", -1))
        assertEquals("Maker", next.getStringExtra("portal"))
        val process = next.getParcelableExtra<ToolsMakerProcess>("process")!!
        assertEquals("Meme", process.type)

        val chooser = Robolectric.buildActivity(StickerEditorChooserActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(chooser.supportFragmentManager.findFragmentById(R.id.maker_layout))
        kit.findViewById<View>(R.id.close_button)!!.performClick()
        assertTrue(kit.isFinishing)
    }
}
