/*
 * Drives the sticker gallery under Robolectric, starting it as a caller would. A bare host
 * Activity calls StickerGalleryActivity.start, and the intent that call launched is fed into a
 * built gallery activity. The first test clears the new-sticker marks and expects three tabs, with
 * the pager on DIY at index 2. The second test writes three red 64x64 WebP files, registers them
 * as local stickers and selects all three on the Library page. After Next, it waits for
 * LocalPackStore to hold a pack that names them and checks that each file's bytes are unchanged.
 */
package com.bratelio.sticker.moudle.maker.anim

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.blocklist.LocalStickerHelper
import app.picker.ImagePickerFragment
import app.picker.PictureViewHolder
import storage.LocalPackStore
import com.google.android.material.tabs.TabLayout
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
import java.io.File

/**
 * The sticker gallery, as the sticker preview opens it: library, gallery and DIY pages, on DIY while
 * no sticker is new; the Library's Select and Next make a pack of three picked stickers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StickerGalleryActivityTest {
    @Test
    fun opensOnTheDiyTemplatesWhenNoStickerIsNew() {
        // With no sticker marked as new, the gallery is expected to open on DIY rather than on
        // another page.
        LocalStickerHelper.clearNewStickerMarks()
        val preview = Robolectric.buildActivity(Activity::class.java).setup().get()
        StickerGalleryActivity.start(preview)
        // nextStartedActivity returns the intent that start() sent from the preview, so the
        // gallery receives the same extras a real caller would pass.
        val gallery = Robolectric.buildActivity(StickerGalleryActivity::class.java, shadowOf(preview).nextStartedActivity).setup().get()
        // Idling the main looper runs posted work, such as a page change the activity schedules,
        // before the tab titles and the current page are read.
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = gallery.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(listOf("Library", "Gallery", "DIY"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, gallery.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)
    }

    @Test
    fun libraryNextMakesAPackOfThePickedStickersKeepingTheirBytes() {
        val app = RuntimeEnvironment.getApplication()
        val names = listOf("lib1.webp", "lib2.webp", "lib3.webp")
        val bytes = names.map { name ->
            val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            File(app.filesDir, name).outputStream().use { bmp.compress(Bitmap.CompressFormat.WEBP, 90, it) }
            LocalStickerHelper.addLocalSticker(name)
            // The bytes are read after compression, so the final check proves that making the pack
            // left each file as written, not only that the pack names it.
            File(app.filesDir, name).readBytes()
        }
        val preview = Robolectric.buildActivity(Activity::class.java).setup().get()
        StickerGalleryActivity.start(preview)
        val gallery = Robolectric.buildActivity(StickerGalleryActivity::class.java, shadowOf(preview).nextStartedActivity).setup().get()
        // Moving the pager to page 0, the Library, makes its fragment attach so that the picker
        // view can be found.
        gallery.findViewById<ViewPager>(R.id.view_pager)!!.currentItem = 0
        // The picker fragments live in the child fragment managers of the top-level fragments,
        // hence the flatMap; the Library picker is the one whose subtitle is "Library".
        val page = gallery.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ImagePickerFragment>().first { it.subtitle == "Library" }.requireView()
        val library = page.findViewById<RecyclerView>(R.id.picture_rv)!!
        // Only PictureViewHolder items count, so any other kind of row in the list is ignored when
        // counting and tapping.
        fun pictures() = (0 until library.childCount).map { library.getChildViewHolder(library.getChildAt(it)) }
            .filterIsInstance<PictureViewHolder>()
        // The pictures load asynchronously; waiting for three holders ensures every registered
        // sticker is on screen before it is tapped.
        AppSettings.waitFor { pictures().size == 3 }
        // The multiple button is tapped first, so the three item taps that follow pick stickers
        // for one pack.
        AppSettings.tap(page.findViewById(R.id.multiple_btn)!!)
        for (i in 0 until 3) AppSettings.tap(pictures()[i].itemView)
        AppSettings.tap(page.findViewById(R.id.next_btn)!!)

        // made() accepts any pack whose sticker file names include all three names, even if the
        // pack holds other stickers too.
        fun made() = LocalPackStore.getPacks(app).firstOrNull { pack -> pack.stickers.map { it.imageFileName }.containsAll(names) }
        AppSettings.waitFor { made() != null }
        assertTrue(made() != null)
        names.forEachIndexed { i, name -> assertTrue(name, File(app.filesDir, name).readBytes().contentEquals(bytes[i])) }
    }
}
