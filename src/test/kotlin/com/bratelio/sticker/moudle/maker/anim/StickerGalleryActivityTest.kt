package com.bratelio.sticker.moudle.maker.anim

import android.app.Activity
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import app.blocklist.LocalStickerHelper
import com.google.android.material.tabs.TabLayout
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sticker gallery, as the sticker preview opens it: library, gallery and DIY pages, on DIY while no sticker is new. */
@RunWith(RobolectricTestRunner::class)
class StickerGalleryActivityTest {
    @Test
    fun opensOnTheDiyTemplatesWhenNoStickerIsNew() {
        LocalStickerHelper.clearNewStickerMarks()
        val preview = Robolectric.buildActivity(Activity::class.java).setup().get()
        StickerGalleryActivity.start(preview)
        val gallery = Robolectric.buildActivity(StickerGalleryActivity::class.java, shadowOf(preview).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = gallery.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(listOf("Library", "Gallery", "DIY"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, gallery.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)
    }
}
