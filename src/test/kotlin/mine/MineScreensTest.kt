/*
 * Opens the mine tab, collection, bookmark, album, wallpaper and user profile screens against a
 * local content server provided by a rule, and checks their lists, titles and where their taps
 * lead. Each test signs in first. It then either builds an activity directly or calls a screen's
 * own opener and builds the activity from the intent that opener started. Lists fill
 * asynchronously, so checks wait through waitFor until adapters hold the expected items, and idle
 * clears the click guard's window between taps.
 */
package mine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo.AlbumPackDetailPageActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.StickerPackAdapter
import app.blocklist.LocalStickerHelper
import app.collection.CollectionManager
import app.collection.CollectionManager2
import app.collection.StickerItem
import app.favorites.ActionDialogFragment
import app.favorites.BookmarkDetailDialogFragment
import app.favorites.MineBookmarkFragment
import app.featured.OnlineStickerPackItem
import app.mine.MineFragment
import app.mine.MinePackListFragment
import app.mine.MineStickerFragment
import app.mine2.MineRepository
import app.navigation.ContentOpener
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.detail.LocalStickerAdapter
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.MineCollectionDetailActivity
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkStickerAdapter
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineBookmarkDetailActivity
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineStickerDialog
import com.bratelio.sticker.moudle.main.style.mine.StyleMineDownloadFragment
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment
import storage.KeyValueStore
import com.bratelio.sticker.moudle.user.UserDetailActivity
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.wallpaper.category.entity.CategoryItem
import com.bratelio.sticker.wallpaper.category.list.WallpaperCategoryListActivity
import com.bratelio.sticker.wallpaper.detail.WallpaperDetailActivity
import com.bratelio.sticker.wallpaper.entrance.WallpaperEntranceBannerView
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntityJsonAdapter
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.calrolin.uc.User
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.Moshi
import com.style.personal.R
import adinfo.AdInfoFactory
import admanager.AdManager
import cy.WallpaperAdapter
import discover.AppSettings
import discover.AppSettings.tap
import discover.AppSettings.texts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import packitem.PackItem
import profile.UserPackListFragment
import profile.UserStickerListFragment
import storage.LocalPackStore
import standin.AdViews
import stubs.ContentServerRule
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The mine tab, bookmark, collection, wallpaper and profile screens, opened the way their openers
 * open them, at a phone's size; rows are tapped where they are laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MineScreensTest {
    /**
     * The rule serves content, images and wallpapers at server.url. The image and data URLs below
     * are built from that address.
     */
    @get:Rule val server = ContentServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /** A signed-in user for the Application's own hosts. */
    @Before
    fun signedIn() {
        AppSettings.signIn()
    }

    /**
     * Uses the shared wait with only a condition, unlike the calls below that also pass a 100 ms
     * interval.
     */
    private fun waitFor(condition: () -> Boolean) = AppSettings.waitFor(done = condition)

    // each tap waits out the click guard's window
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Takes the next started intent off the application's queue, so each call reads a different
     * start. The declared return type is Intent, so an empty queue throws instead of returning
     * null.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * The direct children of a group, in index order.
     */
    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * Searches depth first for a RecyclerView. A child's whole subtree is searched before its next
     * sibling, and the result is null when there is none.
     */
    private fun find(group: ViewGroup): RecyclerView? {
        for (child in children(group)) {
            if (child is RecyclerView) return child
            if (child is ViewGroup) find(child)?.let { return it }
        }
        return null
    }

    private fun wallpaper(id: String): WallpaperEntity {
        // Fetches the wallpaper's JSON from the test server. If the body wraps it in a data
        // object, that object is parsed; otherwise the whole body is.
        val obj = JSONObject(URL("${server.url}/v1/wallpaper/$id").readText()).let { it.optJSONObject("data") ?: it }
        // The entity is exactly what the app's Moshi adapter makes of the JSON. The !! fails only
        // if the JSON is the literal null.
        return WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson(obj.toString())!!
    }

    @Test
    fun mineTabListsTheDevicesPacksStickersAndCollectionsAndDeletesACollectionThroughItsDialogs() {
        // a pack made on the device: its files are kept in the files folder
        for (file in listOf("tray.png", "c1.webp", "c2.webp", "c3.webp")) File(app.filesDir, file).writeBytes(byteArrayOf(1))
        // The store is reloaded for this application before the pack is saved into it.
        LocalPackStore.reload(app)
        LocalPackStore.savePack(app, StickerPack("Cats", "tray.png", listOf(Sticker("c1.webp"), Sticker("c2.webp"), Sticker("c3.webp"))))
        LocalStickerHelper.addLocalSticker("m1.webp")
        // these collections alone, in the rows under the page's top (earlier tests' collections
        // are kept in the app's database)
        CollectionManager.getInstance().getAllCollection().forEach { CollectionManager2.removeCollection(it.name) }
        CollectionManager2.createCollection("Puppies", false, false, 2)
        CollectionManager2.createCollection("Kittens", false, false, 2)
        // Three stickers go into Puppies and Kittens stays empty, so after Puppies is deleted,
        // only Kittens' row is left among the two names.
        for (id in listOf("s01", "s09", "s17")) {
            CollectionManager.getInstance().createCollectionWithSticker("Puppies", 2, StickerItem(id, 0, "img/$id.png"))
        }
        // the main screen as FlashActivity opens it; the mine tab of its bottom bar
        val intent = Intent(app, MainActivity::class.java).putExtra("enable_ad", true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = screen.get()
        idle()
        val bar = main.findViewById<ViewGroup>(R.id.main_pager_indicator)!!
        // The bottom bar's mine tab is found by its label rather than its position. single fails
        // if no child, or more than one, shows that label.
        children(bar).single { app.getString(R.string.main_mine) in texts(it) }.performClick()
        idle()
        val mine = main.supportFragmentManager.findFragmentById(R.id.mine_content) as MineFragment
        // These are the mine tab's child pages. Each one is picked by its type with single, so
        // there is exactly one packs page, one stickers page and one collections page.
        val pages = mine.childFragmentManager.fragments

        val packs = pages.filterIsInstance<MinePackListFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.sticker_pack_list)!!.adapter as StickerPackAdapter
        // The pack list loads asynchronously. The wait lasts until at least one pack row is
        // present.
        waitFor { packs.items.any { it is PackItem } }
        assertTrue(packs.items.filterIsInstance<PackItem>().any { it.value.name == "Cats" })
        val tabs = mine.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        // Tab 1 is the stickers page. Selecting it makes that page show and load its list.
        tabs.getTabAt(1)!!.select()
        idle()
        val stickers = pages.filterIsInstance<MineStickerFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.list_view)!!.adapter as LocalStickerAdapter
        waitFor { stickers.items.isNotEmpty() }
        // The sticker adapter holds URIs, so the saved file name is compared through the store's
        // toUri.
        assertTrue(stickers.items.contains(LocalPackStore.toUri("m1.webp")))

        // the collections page: its row opens the collection's stickers under its name
        tabs.getTabAt(2)!!.select()
        idle()
        val rows = pages.filterIsInstance<MineBookmarkFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // rows are laid out on the clock's frames
        AppSettings.waitFor(Duration.ofMillis(100)) { children(rows).any { "Puppies" in texts(it) } }
        tap(children(rows).single { "Puppies" in texts(it) })
        // The main screen is paused now, so the later resume is a real return to it, which makes
        // the collections page reload.
        screen.pause()
        // The detail activity is built from the intent the row tap started, which carries the
        // collection's name.
        val detail = Robolectric.buildActivity(MineBookmarkDetailActivity::class.java, started()).setup().get()
        val adapter = detail.findViewById<RecyclerView>(R.id.detail_bookmark_list)!!.adapter as BookmarkStickerAdapter
        // The list waits for three items, one for each sticker added to Puppies above.
        waitFor { adapter.items.size == 3 }
        assertEquals(listOf("s01", "s09", "s17"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        assertEquals("Puppies", detail.findViewById<TextView>(R.id.title)!!.text.toString())

        // more, delete, and the delete dialog's confirm remove it and close the page
        detail.findViewById<View>(R.id.more_btn)!!.performClick()
        // The action sheet and the confirmation that follows are both shown under the tag
        // Bookmark, so each lookup casts to the dialog present at that step.
        idle()
        (detail.supportFragmentManager.findFragmentByTag("Bookmark") as ActionDialogFragment).requireView().findViewById<View>(R.id.del)!!.performClick()
        idle()
        (detail.supportFragmentManager.findFragmentByTag("Bookmark") as BookmarkDetailDialogFragment).requireView().findViewById<View>(R.id.del)!!.performClick()
        idle()
        // Confirming removes the collection and finishes the detail activity.
        assertNull(CollectionManager.getInstance().getCollectionByName("Puppies"))
        assertTrue(detail.isFinishing)
        // back on the mine tab its page reloads: the other collection's row is left
        screen.resume()
        AppSettings.waitFor(Duration.ofMillis(100)) { children(rows).none { "Puppies" in texts(it) } }
        // Of the two names, only Kittens is still in the rows.
        assertEquals(listOf("Kittens"), children(rows).flatMap { texts(it) }.filter { it == "Kittens" || it == "Puppies" })
    }

    @Test
    fun styleMineAddedButtonListsTheDownloadedPacksNotTheMadeOnesAndBackHidesThem() {
        // two packs on the device (their files too: the list drops all on a missing one)
        for (file in listOf("t.png", "s1.webp", "s2.webp", "s3.webp")) File(app.filesDir, file).writeBytes(byteArrayOf(1))
        // Reload before saving, as in the mine tab test.
        LocalPackStore.reload(app)
        val stickers = listOf(Sticker("s1.webp"), Sticker("s2.webp"), Sticker("s3.webp"))
        LocalPackStore.savePack(app, StickerPack("Got", "t.png", stickers))
        // savePack returns the stored pack with its identifier, which is needed for the gen_packs
        // entry below.
        val made = LocalPackStore.savePack(app, StickerPack("Made", "t.png", stickers))!!
        // Listing Made's identifier under gen_packs marks it as made on the device, which keeps it
        // out of the added list.
        KeyValueStore.getInstance().appendValue("gen_packs", made.identifier)
        // StyleActivity's mine tab, added as it adds it
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = StyleMineFragment()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, mine).commitNow()
        // The downloaded-packs page sits in download_fragment and starts hidden until the added
        // button is pressed.
        val added = mine.childFragmentManager.findFragmentById(R.id.download_fragment) as StyleMineDownloadFragment
        assertTrue(added.isHidden)

        mine.requireView().findViewById<View>(R.id.mine_added_btn)!!.performClick()
        idle()
        assertFalse(added.isHidden)
        val packs = added.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!.adapter as BaseListAdapter<*, *>
        waitFor { packs.items.any { it is PackItem } }
        // Only Got is listed, because Made is excluded by its gen_packs entry.
        assertEquals(listOf("Got"), packs.items.filterIsInstance<PackItem>().map { it.value.name })
        // the activity's back press asks its tab first
        assertTrue(mine.isFullScreen)
        idle()
        assertTrue(added.isHidden)
    }

    /**
     * Gathers the texts of a Compose semantics node and all its descendants, each node's own texts
     * before its children's.
     */
    private fun semanticsTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { semanticsTexts(it) }

    /**
     * Returns every view of the given type under view: the view itself first, then each child's
     * subtree in index order.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(view) }?.cast(view)) + ((view as? ViewGroup)?.let { g -> children(g).flatMap { all(it, type) } } ?: emptyList())

    @Test
    fun albumPackShowsTheStoredPacksNameAndAGridCellPerSticker() {
        // the stored pack only (its images are not decoded here)
        val pack = LocalPackStore.savePack(app, StickerPack("Album", "a1.png", listOf(Sticker("a1.png"), Sticker("a2.png"), Sticker("a3.png"))))!!
        // nothing in the program opens it; its own starter, from a screen
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AlbumPackDetailPageActivity.start(opener, pack.identifier)
        // The album activity is built from the intent its starter gave the opener, which carries
        // the pack identifier.
        val activity = Robolectric.buildActivity(AlbumPackDetailPageActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        // There is one ImageView for each of the three stickers. The wait polls every 100 ms until
        // the grid has laid them out.
        AppSettings.waitFor(Duration.ofMillis(100)) { all(root, ImageView::class.java).size == 3 }
        assertEquals(3, all(root, ImageView::class.java).size)
        // The pack name is drawn by Compose. It is reached through the single view in the tree
        // that exposes a semantics owner.
        val compose = all(root, View::class.java).filterIsInstance<ViewRootForTest>().single()
        // The name Album is the only text in the semantics tree.
        assertEquals(listOf("Album"), semanticsTexts(compose.semanticsOwner.unmergedRootSemanticsNode))
        // The pack is removed so it does not stay in the store.
        LocalPackStore.remove(app, pack)
    }

    @Test
    fun onlineBookmarkShowsItsAuthorAndStickers() {
        // The opener is given the bookmark id b1. The intent it starts builds the bookmark detail
        // activity.
        ContentOpener.openBookmarkById(app, "b1", "Test")
        val activity = Robolectric.buildActivity(StyleBookmarkDetailActivity::class.java, started()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val adapter = list.adapter as BookmarkStickerAdapter
        // The adapter may hold more than sticker rows, so only OnlineStickerItem entries are
        // counted.
        waitFor { adapter.items.filterIsInstance<OnlineStickerItem>().size == 3 }
        assertEquals(listOf("s01", "s09", "s17"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        val author = activity.findViewById<TextView>(R.id.user_name)!!
        waitFor { author.text.toString() == "Mia" }
        assertEquals("Mia", author.text.toString())
        // the header's picture buttons say their words (their placeholder art shows the same word)
        assertEquals(listOf("Back", "Make a pack", "More"), listOf(R.id.back_btn, R.id.right_btn, R.id.more_btn).map { activity.findViewById<View>(it)!!.contentDescription.toString() })
        assertEquals(listOf("Add to WhatsApp"), texts(activity.findViewById(R.id.add_btn)!!))
        // Tapping the first cell starts the sticker detail with that sticker's id in the sticker
        // extra. The wait covers a start that is posted rather than immediate.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("s01", started().getStringExtra("sticker"))
    }

    @Test
    fun collectionDetailOfTheV3PageListsTheCollectionsStickers() {
        CollectionManager2.createCollection("Kittens", false, false, 2)
        for (id in listOf("s01", "s09")) {
            CollectionManager.getInstance().createCollectionWithSticker("Kittens", 2, StickerItem(id, 0, "img/$id.png"))
        }
        // The starter takes the sticker ids to show and the collection name, which becomes the
        // title.
        MineCollectionDetailActivity.start(app, listOf("s01", "s09"), "Kittens")
        val activity = Robolectric.buildActivity(MineCollectionDetailActivity::class.java, started()).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)!!.adapter as BookmarkStickerAdapter
        waitFor { adapter.items.filterIsInstance<OnlineStickerItem>().size == 2 }
        assertEquals(listOf("s01", "s09"), adapter.items.filterIsInstance<OnlineStickerItem>().map { it.id })
        assertEquals("Kittens", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        // a sticker's cell opens its detail
        val grid = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)!!
        // Position 1 holds s09, the second id given to the starter.
        tap(grid.findViewHolderForAdapterPosition(1)!!.itemView)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("s09", started().getStringExtra("sticker"))
    }

    @Test
    fun aPackFromACollectionKeepsNoFileForAStickerWhoseDownloadFails() {
        // The activity is built but never set up, so the pack builder is called without the
        // screen's lifecycle.
        val activity = Robolectric.buildActivity(MineBookmarkDetailActivity::class.java).get()
        // Only the original URL is set, pointing at an image path the server does not serve.
        val sticker = OnlineSticker().apply { id = "gone"; original = "${server.url}/img/gone.webp" }
        activity.createStickerPack(OnlineBookmark(), listOf(sticker), emptyList(), "Gone", false)
        // the server's 404 answer is not kept as the sticker's image
        assertFalse(File(app.filesDir, "gone.webp").exists())
    }

    @Test
    fun aPackFromACollectionTakesAStickerThatTheCollectionKeepsOnlyAThumbnailOf() {
        // as the collection pages load their stickers: id, thumbnail and anim
        val sticker = OnlineSticker().apply { id = "kept"; thumbnail = "${server.url}/img/sticker_red.webp" }
        // Only the thumbnail URL is set, so the builder has to fetch the sticker image from there.
        val pack = Robolectric.buildActivity(MineBookmarkDetailActivity::class.java).get()
            .createStickerPack(OnlineBookmark(), listOf(sticker), emptyList(), "Kept", false)
        // The sticker's file is named after its id with a webp extension: kept becomes kept.webp.
        assertEquals("kept.webp", pack?.stickers?.first()?.imageFileName)
        // the tray is a png in the same folder, named like the stickers
        assertEquals("kept.png", pack?.trayImageFile)
        // The file is deleted so the second screen's builder starts without it.
        File(app.filesDir, "kept.webp").delete()
        val other = Robolectric.buildActivity(MineCollectionDetailActivity::class.java).get()
            .buildStickerPack(OnlineBookmark(), listOf(sticker), emptyList(), "Kept", false)
        // The other screen's builder gives the sticker file and the tray the same names.
        assertEquals(listOf("kept.webp", "kept.png"), listOf(other?.stickers?.first()?.imageFileName, other?.trayImageFile))
    }

    @Test
    fun theStickerPickerOfACollectionIsShownAgainWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The picker is shown under the tag Bookmark with an empty callback.
        MineStickerDialog.showDialog(false, "Kittens", "BookmarkDetail", screen.get().supportFragmentManager) {}
        idle()
        // as on a rotation
        screen.recreate()
        idle()
        // After the rebuild, the fragment manager has restored a picker under the same tag.
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("Bookmark") is MineStickerDialog)
    }

    @Test
    fun downloadedStickersTheServerGivesNotAsAListMakeAnEmptyPage() {
        // parseResults is private and is reached by reflection. MineRepository is passed as the
        // receiver, being a Kotlin object.
        val parse = MineRepository::class.java.getDeclaredMethod("parseResults", String::class.java).apply { isAccessible = true }
        // A JSON object where a list is expected gives an empty list rather than an error.
        assertEquals(emptyList<OnlineSticker>(), parse.invoke(MineRepository, "{\"id\":\"s01\"}"))
    }

    @Test
    fun wallpaperCategoryListsItsKeywordsWallpapersAndATapOpensThePreview() {
        // A category with the key nature lists that keyword's wallpapers.
        WallpaperCategoryListActivity.start(app, CategoryItem("img/wallpaper_green.png", "Nature", "nature"), "Test")
        val activity = Robolectric.buildActivity(WallpaperCategoryListActivity::class.java, started()).setup().get()
        assertEquals("Nature", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        // The list sits at some depth inside the frame, so it is found by searching down from it.
        val list = find(activity.findViewById(R.id.frame)!!)!!
        // Three laid-out rows match the adapter's three items.
        waitFor { list.childCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        tap(list.getChildAt(0))
        val preview = started()
        assertEquals(WallPaperPreviewActivity::class.java.name, preview.component!!.className)
        // The tapped wallpaper travels to the preview as a parcelable under wallpaperEntity. For
        // this category, w7 is in the first row.
        assertEquals("w7", preview.getParcelableExtra<WallpaperEntity>("wallpaperEntity")!!.id)
    }

    @Test
    fun wallpaperCategoryWithoutAKeyOpensItsPage() {
        // A null key still opens a page that holds a list.
        WallpaperCategoryListActivity.start(app, CategoryItem("img/wallpaper_green.png", "Nature", null), "Test")
        val activity = Robolectric.buildActivity(WallpaperCategoryListActivity::class.java, started()).setup().get()
        assertEquals("Nature", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        assertTrue(find(activity.findViewById(R.id.frame)!!) != null)
    }

    @Test
    fun packDetailShowsTheConfiguredWallpaperBannerAndATapOpensTheMainScreenWithItsLink() {
        // The config turns sd off and gives pd an image from the test server and a deeplink, which
        // the pack detail's banner then uses.
        val entrance = """{"sd":{"enable":false},"pd":{"img":"${server.url}/img/wallpaper_blue.png","deeplink":"wp://list"}}"""
        AppSettings.withConfig("wallpaper_entrance" to entrance) {
            ContentOpener.openPackById(app, "p01", "test")
            // The opener starts the detail after a delay, so the test waits for the start.
            waitFor { shadowOf(app).peekNextStartedActivity() != null }
            val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, started()).setup().get()
            // There must be exactly one banner view anywhere in the detail's window.
            val banner = all(detail.window.decorView, WallpaperEntranceBannerView::class.java).single()
            assertEquals(View.VISIBLE, banner.visibility)
            // tappable once its image has loaded
            waitFor { banner.hasOnClickListeners() }
            // Drains the started queue, so started below reads the banner's intent and not an
            // earlier one.
            while (shadowOf(app).nextStartedActivity != null) Unit
            banner.performClick()
            val main = started()
            assertEquals(MainActivity::class.java.name, main.component!!.className)
            assertTrue(main.getBooleanExtra("from_wallpaper_banner", false))
            // The main screen gets both a flag that it came from the banner and the banner's
            // deeplink.
            assertEquals("wp://list", main.getStringExtra("wallpaper_deeplink"))
        }
    }

    @Test
    fun wallpaperDetailPagesThroughTheWallpaperAndItsRelatedOnes() {
        // The intent carries the wallpaper fetched from the server, w1.
        val intent = WallpaperDetailActivity.newIntent(app, wallpaper("w1"), "Test")
        val activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)!!
        // The pager's adapter is set only once the related wallpapers have loaded.
        waitFor { pager.adapter != null }
        // the same category (Nature) or a shared tag (blue)
        assertEquals(listOf("w1", "w4", "w5", "w7"), (pager.adapter as WallpaperAdapter).list.map { it.id })
        // the page's picture opens the preview
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as WallpaperAdapter.Holder
        tap(page.image)
        assertEquals(WallPaperPreviewActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun wallpaperDetailPageHidesItsProgressOnceThePictureHasLoaded() {
        val intent = WallpaperDetailActivity.newIntent(app, wallpaper("w1"), "Test")
        val pager = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get().findViewById<ViewPager2>(R.id.view_pager)!!
        waitFor { pager.adapter != null }
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as WallpaperAdapter.Holder
        // The wait lasts until the picture's drawable is set, after which the progress bar should
        // be gone.
        waitFor { page.image.drawable != null }
        assertEquals(View.GONE, page.frame.findViewById<View>(R.id.progress_bar)!!.visibility)
    }

    @Test
    fun aRewardedAdCachedForTheWallpaperDetailShowsBeforeTheDownload() =
        AppSettings.withConfig("ad_pos_conf" to """{"wpr1":[{"id":"A:R:u1"}]}""") {
            val intent = WallpaperDetailActivity.newIntent(app, wallpaper("w1"), "Test")
            val activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
            val reward = AdInfoFactory.get("wpr1")
            // Preloading and waiting until the ad is cached means the download tap finds an ad
            // ready to show.
            AdManager.get().preload(reward)
            waitFor { AdManager.get().getCached(reward, false) != null }
            // Counts download events logged under the Analytics tag. ShadowLog collects the app's
            // Log output.
            fun downloads() = ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("Wallpaper_DOWNLOAD") }
            // The log is cleared so only events after the tap are counted.
            ShadowLog.clear()
            tap(activity.findViewById(R.id.download_button)!!)
            assertEquals("nothing downloads while the ad shows", 0, downloads())
            // Closes the full-screen ad, retrying every 100 ms until it has appeared and been
            // closed.
            AppSettings.waitFor(Duration.ofMillis(100)) { AdViews.closeFullScreen(activity) }
            waitFor { downloads() > 0 }
            // Exactly one download follows the closed ad.
            assertEquals(1, downloads())
        }

    @Test
    fun userProfileListsTheUsersPacksAndStickers() {
        // as a sticker's author link opens it
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The opener is given user u1 and the source StickerDetail. Its started intent builds the
        // profile page.
        UserDetailActivity.open(opener, User().apply { id = "u1" }, "StickerDetail", false)
        val page = Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        waitFor { page.supportFragmentManager.fragments.isNotEmpty() }
        // The single top fragment hosts the profile's pages as its children.
        val pages = page.supportFragmentManager.fragments.single().childFragmentManager.fragments
        // Reads the items of a page's list adapter by its list id.
        fun items(fragment: androidx.fragment.app.Fragment, list: Int) =
            (fragment.requireView().findViewById<RecyclerView>(list)!!.adapter as BaseListAdapter<*, *>).items

        // The tab layout belongs to the fragment that hosts the pages.
        val tabs = pages.first().parentFragment!!.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        tabs.getTabAt(0)!!.select()
        idle()
        // The published packs page is picked by its key argument, upload.
        val published = pages.filterIsInstance<UserPackListFragment>().single { it.requireArguments().getString("key") == "upload" }
        waitFor { items(published, R.id.sticker_pack_list).any { it is OnlineStickerPackItem } }
        // Compared as a set, so the order of the packs is not checked.
        assertEquals(setOf("p01", "p04", "p07", "p10", "p13"),
            items(published, R.id.sticker_pack_list).filterIsInstance<OnlineStickerPackItem>().map { it.value.identifier }.toSet())
        // the stickers page lists the user's published stickers (StickerApi's type 2), newest first
        tabs.getTabAt(2)!!.select()
        idle()
        val stickers = pages.filterIsInstance<UserStickerListFragment>().single()
        waitFor { items(stickers, R.id.sticker_list).any { it is OnlineStickerItem } }
        // s22 comes first and s01 last, counting down.
        assertEquals(listOf("s22", "s19", "s16", "s13", "s10", "s07", "s04", "s01"),
            items(stickers, R.id.sticker_list).filterIsInstance<OnlineStickerItem>().map { it.id })
        // Tapping the first cell starts the sticker detail for s22.
        tap(stickers.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!.findViewHolderForAdapterPosition(0)!!.itemView)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("s22", started().getStringExtra("sticker"))
    }
}
