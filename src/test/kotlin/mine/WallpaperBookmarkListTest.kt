/*
 * Robolectric tests for wallpaper bookmarks, which are stored as rows of an id and entity JSON in
 * the wallpaper_bookmark table. The first test writes rows straight through SQL and opens the list
 * screen. It checks that a row added while the screen is open appears after a pause and resume,
 * and that the close button finishes the screen. The second test turns stored JSON into a
 * WallpaperEntity and checks the premium rule, a Parcel round trip, and that an empty object still
 * converts.
 */
package mine

import android.os.Parcel
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.wallpaper.bookmark.WallpaperBookmarkListActivity
import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkDataBase
import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkEntity
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WallpaperBookmarkListTest {
    /**
     * Builds one stored entity JSON in which only id and state vary; state decides premium, so 299
     * reads as premium and 1 does not.
     */
    private fun json(id: String, state: Int?) =
        """{"id":"$id","valid":true,"state":$state,"authorName":"Mia","thumbnail":"img/wallpaper_blue.png","thumbnail_w":90,"thumbnail_h":160,"dCount":3,"tags":[{"name":"Blue","search_term":"blue"}]}"""

    @Test
    fun listShowsTheStoredBookmarksAndPicksUpNewOnesOnResume() {
        val db = WallpaperBookmarkDataBase.getDatabase().openHelper.writableDatabase
        // Clears rows left by earlier runs, so the item count starts from exactly the rows
        // inserted here.
        db.execSQL("DELETE FROM wallpaper_bookmark")
        db.execSQL("INSERT INTO wallpaper_bookmark (id, entityJson) VALUES (?, ?)", arrayOf<Any>("w1", json("w1", 1)))
        val controller = Robolectric.buildActivity(WallpaperBookmarkListActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.rv_list)!!
        assertEquals(1, list.adapter!!.itemCount)

        // Inserted after setup, so the list shows it only if the screen reloads on resume.
        db.execSQL("INSERT INTO wallpaper_bookmark (id, entityJson) VALUES (?, ?)", arrayOf<Any>("w2", json("w2", 299)))
        controller.pause().resume()
        // Lets any load posted to the main looper finish before the count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(2, list.adapter!!.itemCount)

        controller.get().findViewById<android.view.View>(R.id.iv_close)!!.performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun storedJsonBecomesTheWallpaperAndSurvivesAParcel() {
        val wallpaper = WallpaperBookmarkEntity("w2", json("w2", 299)).toWallpaper()!!
        assertEquals("w2", wallpaper.targetId)
        assertEquals(160, wallpaper.thumbnail_h)
        assertEquals("blue", wallpaper.tags!![0].search_term)
        assertTrue(wallpaper.isPremium)
        assertFalse(WallpaperBookmarkEntity("w1", json("w1", 1)).toWallpaper()!!.isPremium)

        val parcel = Parcel.obtain()
        wallpaper.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = WallpaperEntity.CREATOR.createFromParcel(parcel)
        // Equality after the round trip means every written field was read back in the same order;
        // original_size was never set, so it stays null.
        assertEquals(wallpaper, back)
        assertNull(back.original_size)
        // An empty JSON object still converts, giving a blank targetId rather than null.
        assertEquals("", WallpaperBookmarkEntity("x", "{}").toWallpaper()!!.targetId)
    }
}
