package stickers

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ContentServerRule

/**
 * The sticker detail page as a tap in the stickers tab opens it (ContentOpener's extras): the
 * sticker's related stickers from the content server stand-in listed below it.
 */
@RunWith(RobolectricTestRunner::class)
class StickerDetailTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() = StickerSettings.register()

    @Test
    fun theDetailPageListsTheStickersRelatedToTheOpenedOne() {
        val intent = Intent().putExtra("sticker", "s01").putExtra("portal", "new")
            .putExtra("isHd", 1).putExtra("isAnim", 0)
        val activity = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.detail_sticker_list)!!
        fun related() = (list.adapter as BaseListAdapter<*, *>).items.filterIsInstance<OnlineStickerItem>().map { it.stickerId }
        AppSettings.waitFor { related().isNotEmpty() }
        assertTrue(related().isNotEmpty())
        assertTrue("s01" !in related())
        assertEquals(related().size, related().toSet().size)
    }
}
