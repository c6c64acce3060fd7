/*
 * Follows the main screen's two routes into the maker tools. The third icon of the tab strip
 * launches KitCenterActivity with portal "Main". There, the headers are checked by tag, and taps
 * on Meme and Anitext must launch the chooser with type 0 and the animated-text list. The make
 * button launches PackEditPageActivity, whose six buttons are checked by content description. Its
 * mask button must launch the chooser with type 1, portal "Make" and process type "Mask". The
 * chooser helper checks a launch intent's extras, then builds the chooser and requires a fragment
 * in its maker container.
 */
package com.bratelio.sticker.moudle.maker.kit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.sticker.publish.PackEditPageFragment
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.anitext.AnitextListActivity
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
import com.bratelio.sticker.widgets.MainPagerIndicator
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
import discover.AppSettings

/**
 * The main screen's maker entries: the maker tab's icon opens the kit center, whose Meme header
 * opens the maker chooser and whose Anitext header the animated-text list; the maker button opens
 * the pack edit page, whose Cut tool opens the chooser in mask mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MakerEntriesTest {
    /**
     * The application's shadow is where launches made from the kit center and the pack edit page
     * are read back.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One main-looper shadow is shared so that each step can run posted work with idle() before
     * views or fragments are inspected.
     */
    private val main = shadowOf(Looper.getMainLooper())

    /**
     * The type extra defaults to -1, not 0, so a missing extra can never pass as the Meme
     * chooser's type 0.
     */
    private fun chooser(intent: Intent, type: Int, portal: String, kind: String) {
        assertEquals(StickerEditorChooserActivity::class.java.name, intent.component!!.className)
        assertEquals(type, intent.getIntExtra("type", -1))
        assertEquals(portal, intent.getStringExtra("portal"))
        assertEquals(kind, intent.getParcelableExtra<ToolsMakerProcess>("process")!!.type)
        val chooser = Robolectric.buildActivity(StickerEditorChooserActivity::class.java, intent).setup().get()
        main.idle()
        // After the looper has idled, a fragment must be attached in maker_layout, which shows the
        // chooser accepted the intent.
        assertNotNull(chooser.supportFragmentManager.findFragmentById(R.id.maker_layout))
    }

    @Test
    fun makerTabAndMakerButtonReachTheChooser() {
        val home = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("enable_ad", true)).setup().get()
        main.idle()
        // the maker tab is the third icon of the tab strip
        AppSettings.tap(home.findViewById<MainPagerIndicator>(R.id.main_pager_indicator)!!.getChildAt(2))
        // This launch came from the home activity, so it is read from the home activity's shadow
        // rather than the application's.
        val toKit = shadowOf(home).nextStartedActivity
        assertEquals(KitCenterActivity::class.java.name, toKit.component!!.className)
        assertEquals("Main", toKit.getStringExtra("portal"))
        val kit = Robolectric.buildActivity(KitCenterActivity::class.java, toKit).setup().get()
        main.idle()
        val headers = kit.findViewById<LinearLayout>(R.id.kit_headers)!!
        assertEquals(listOf("Anitext", "Meme", "MixSticker", "Text", "Emotion", "Mask"),
            (0 until headers.childCount).map { headers.getChildAt(it).tag })
        AppSettings.tap(headers.findViewWithTag("Meme"))
        chooser(shadowOf(app).nextStartedActivity, 0, "Main", "Meme")
        AppSettings.tap(headers.findViewWithTag("Anitext"))
        val toAnitext = shadowOf(app).nextStartedActivity
        assertEquals(AnitextListActivity::class.java.name, toAnitext.component!!.className)
        assertEquals("Main", toAnitext.getStringExtra("portal"))
        AppSettings.tap(kit.findViewById(R.id.close_button)!!)
        // Close must finish the kit center.
        assertTrue(kit.isFinishing)

        AppSettings.tap(home.findViewById(R.id.make_btn_indicator)!!)
        val toPack = shadowOf(home).nextStartedActivity
        assertEquals(PackEditPageActivity::class.java.name, toPack.component!!.className)
        assertEquals("Main", toPack.getStringExtra("portal"))
        val page = Robolectric.buildActivity(PackEditPageActivity::class.java, toPack).setup().get()
        main.idle()
        // The page hosts PackEditPageFragment in its container, and the tool buttons checked next
        // are found through it.
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.container) is PackEditPageFragment)
        // the five tools and the close button each say what they are (their word pictures show it)
        assertEquals(listOf("Close", "Gallery", "Emotion", "Text", "Meme", "Mask"),
            listOf(R.id.close_btn, R.id.gallery_btn, R.id.emotion_btn, R.id.text_btn, R.id.meme_btn, R.id.mask_btn)
                .map { page.findViewById<View>(it)!!.contentDescription.toString() })
        // The mask tool reuses the chooser but with type 1 and the page's own portal "Make"
        // instead of the "Main" it was opened with.
        AppSettings.tap(page.findViewById(R.id.mask_btn)!!)
        chooser(shadowOf(app).nextStartedActivity, 1, "Make", "Mask")
    }
}
