package mine

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.StickerPackHost
import app.collection.CollectionManager
import app.collection.CollectionManager2
import app.config2.AppConfigProvider
import app.collection.StickerItem
import app.navigation.ContentOpener
import base.OnlineStickerItem
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.MineCollectionDetailActivity
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkStickerAdapter
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineBookmarkDetailActivity
import com.bratelio.sticker.wallpaper.category.entity.CategoryItem
import com.bratelio.sticker.wallpaper.category.list.WallpaperCategoryListActivity
import com.style.personal.R
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ContentServerRule

/** The bookmark, collection and wallpaper category screens, started the way their openers start them. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule val server = ContentServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A signed-in API token for the HTTP layer (discover's AppSettings; the app's anonymous sign-in
     * waits up to 15 s for its token here), with the app's own config host kept.
     */
    @Before
    fun signedIn() {
        discover.AppSettings.register()
        ServiceLocator.register(AppConfigProvider::class.java, StickerPackHost())
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun minePageShowsThePacksStickersAndCollectionsTabs() {
        val activity = Robolectric.buildActivity(com.bratelio.sticker.moudle.mine.MineActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
        assertEquals(3, pager.adapter!!.count)
        assertEquals(app.getString(R.string.bookmark), pager.adapter!!.getPageTitle(2).toString())
    }

    @Test
    fun onlineBookmarkShowsItsAuthorAndStickers() {
        ContentOpener.openBookmarkById(app, "b1", "Test")
        val activity = Robolectric.buildActivity(StyleBookmarkDetailActivity::class.java, started()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val adapter = list.adapter as BookmarkStickerAdapter
        waitFor { adapter.items.filterIsInstance<OnlineStickerItem>().size == 3 }
        assertEquals(listOf("s01", "s09", "s17"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        val author = activity.findViewById<TextView>(R.id.user_name)!!
        waitFor { author.text.toString() == "Mia" }
        assertEquals("Mia", author.text.toString())
    }

    @Test
    fun collectionOpensWithItsStickersUnderItsName() {
        CollectionManager2.createCollection("Puppies", false, false, 2)
        for (id in listOf("s01", "s09", "s17")) {
            CollectionManager.getInstance().createCollectionWithSticker("Puppies", 2, StickerItem(id, 0, "img/$id.png"))
        }
        MineBookmarkDetailActivity.start(app, listOf("s01", "s09", "s17"), "Puppies")
        val activity = Robolectric.buildActivity(MineBookmarkDetailActivity::class.java, started()).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)!!.adapter as BookmarkStickerAdapter
        waitFor { adapter.items.size == 3 }
        assertEquals(listOf("s01", "s09", "s17"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        assertEquals("Puppies", activity.findViewById<TextView>(R.id.title)!!.text.toString())
    }

    @Test
    fun collectionDetailOfTheV3PageListsTheCollectionsStickers() {
        CollectionManager2.createCollection("Kittens", false, false, 2)
        for (id in listOf("s01", "s09")) {
            CollectionManager.getInstance().createCollectionWithSticker("Kittens", 2, StickerItem(id, 0, "img/$id.png"))
        }
        MineCollectionDetailActivity.start(app, listOf("s01", "s09"), "Kittens")
        val activity = Robolectric.buildActivity(MineCollectionDetailActivity::class.java, started()).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)!!.adapter as BookmarkStickerAdapter
        waitFor { adapter.items.filterIsInstance<OnlineStickerItem>().size == 2 }
        assertEquals(listOf("s01", "s09"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        assertEquals("Kittens", activity.findViewById<TextView>(R.id.title)!!.text.toString())
    }

    @Test
    fun wallpaperCategoryListsTheWallpapersOfItsKeyword() {
        WallpaperCategoryListActivity.start(app, CategoryItem("img/wallpaper_green.png", "Nature", "nature"), "Test")
        val activity = Robolectric.buildActivity(WallpaperCategoryListActivity::class.java, started()).setup().get()
        assertEquals("Nature", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        waitFor { (activity.findViewById<android.view.ViewGroup>(R.id.frame)?.let { find(it) }?.adapter?.itemCount ?: 0) == 3 }
        assertEquals(3, find(activity.findViewById(R.id.frame)!!)!!.adapter!!.itemCount)
    }

    private fun find(group: android.view.ViewGroup): RecyclerView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RecyclerView) return child
            if (child is android.view.ViewGroup) find(child)?.let { return it }
        }
        return null
    }
}
