/*
 * Drives the user's own-pack flows through real fragments and activities, with ContentServerRule
 * serving network calls. Packs come from LocalPackStore, and the "gen_packs" key-value array marks
 * which ones the user made. editPageAtTheSheet prepares local sticker files and opens the edit
 * page. It picks three rows and taps make, so the creation tests start from the open create-pack
 * sheet. signInOfTheSheet builds on it by typing a name into the sheet's Compose UI and tapping
 * its button while signed out. The remaining tests cover the placeholder-filled packs listed under
 * Mine, the one-time copy of bundled stickers, the adapter's row order and an online pick that
 * cannot be fetched.
 */
package stickers

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.widget.TextView
import androidx.core.view.isVisible
import app.base.StickerConfig
import app.blocklist.LocalStickerHelper
import app.blocklist.PackBoxHelper
import app.blocklist.StickerPackHelper
import app.mine.MinePackListFragment
import app.sticker.publish.PackEditPageFragment
import app.sticker.publish.PackNameDialog
import app.sticker.publish.PackEditViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import sticker.createpack.CreatePackSheetDialogFragment
import storage.KeyValueStore
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.sticker.pack.LocalPackFragment
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.sticker.publish.StickerItem
import app.sticker.publish.StickerPackAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import packitem.PackItem
import packstore.PackVerifier
import storage.LocalPackStore
import stubs.ContentServerRule
import com.calrolin.uc.UserCenter
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The user's own packs (publishing): a row of the local pack list opens that pack's detail page;
 * the pack edit page makes one from the picked stickers (tapped on its laid-out 1080x1920 screen)
 * through its name dialog; the box and packs filled with the bundled placeholders pass the pack
 * checks, so Mine > Packs lists them; the bundled stickers are copied at the first start only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class LocalPacksTest {
    /**
     * Backs network calls with a local server. The upload test reads published packs from its url.
     */
    @get:Rule val server = ContentServerRule()

    @Test
    fun aLocalPackRowOpensThePacksDetail() {
        val app = RuntimeEnvironment.getApplication()
        // savePack returns the stored pack, whose identifier is then marked as user-made.
        val pack = LocalPackStore.savePack(app, StickerPack("Trip", "t.png", listOf(Sticker("a.webp"), Sticker("b.webp"))))
        KeyValueStore.getInstance().add("gen_packs", pack.identifier) // a pack the user made
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val local = LocalPackFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, local).commitNow()
        val list = local.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        val adapter = list.adapter as BaseListAdapter<*, *>
        AppSettings.waitFor { adapter.items.any { it is PackItem } }
        val position = adapter.items.indexOfFirst { it is PackItem } + 1 // after the list's header
        // The row is created and bound by hand at the adapter position, without a layout pass, so
        // its click listener is in place for performClick.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        row.itemView.performClick()

        // The detail activity is started after the click, so the test polls the shadow application
        // before taking the intent.
        AppSettings.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PackDetail2Activity::class.java.name, started.component!!.className)
        assertEquals("local_list", started.getStringExtra("portal"))
        // Building the detail from the captured intent gives it the same extras, including the
        // pack to show.
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, started).setup().get()
        AppSettings.waitFor { detail.findViewById<TextView>(R.id.sticker_count)!!.text.isNotEmpty() }
        // The saved pack has two stickers, hence "2 stickers".
        assertEquals("2 stickers", detail.findViewById<TextView>(R.id.sticker_count)!!.text.toString())
        assertEquals("Trip", detail.findViewById<TextView>(R.id.pack_name)!!.text.toString())
    }

    /** The edit page with its three stickers picked and its make button tapped: the create-pack sheet is up. */
    private fun editPageAtTheSheet(names: List<String>): Pair<PackEditPageActivity, PackEditPageFragment> {
        val app = RuntimeEnvironment.getApplication()
        // Empties the stored local sticker list, so the edit page shows only the files written
        // below.
        KeyValueStore.getInstance().putArray("LocalStickerKey", arrayOf<Any>())
        for (name in names) {
            // Each name becomes a 64x64 blank lossless WebP in the app's private files directory
            // (mode 0).
            app.openFileOutput(name, 0).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it) }
            LocalStickerHelper.addLocalSticker(name)
        }
        // launch records the start on the shadow application. nextStartedActivity then hands that
        // intent to the activity builder.
        PackEditPageActivity.launch(app, "SDetail")
        val page = Robolectric.buildActivity(PackEditPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val edit = page.supportFragmentManager.findFragmentById(R.id.container) as PackEditPageFragment
        val list = edit.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
        AppSettings.waitFor { (list.adapter?.itemCount ?: 0) >= 3 }
        val tip = edit.requireView().findViewById<TextView>(R.id.sticker_count_tip)!!
        val make = edit.requireView().findViewById<View>(R.id.make_pack_btn)!!
        // Taps rows 0 to 2 in turn and waits for the counter to read 1/30, 2/30 and 3/30 before
        // each next tap.
        for (position in 0..2) {
            AppSettings.tap(AppSettings.row(list, position))
            AppSettings.waitFor { tip.text.toString() == "${position + 1}/30" }
        }
        // Waits for make to become enabled instead of tapping it straight after the picks.
        AppSettings.waitFor { make.isEnabled }
        AppSettings.tap(make)
        AppSettings.waitFor { page.supportFragmentManager.fragments.any { it is CreatePackSheetDialogFragment } }
        return page to edit
    }

    @Test
    fun theEditPagesMakeButtonStoresThePickedStickersUnderTheNameGiven() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.installWhatsApp()
        val names = listOf("e1.webp", "e2.webp", "e3.webp")
        val (page, edit) = editPageAtTheSheet(names)
        // Calls the sheet's confirm callback directly with false and the name, without going
        // through its Compose UI.
        page.supportFragmentManager.fragments.filterIsInstance<CreatePackSheetDialogFragment>().single().onConfirm!!.invoke(false, "Trip")
        AppSettings.waitFor { edit.childFragmentManager.findFragmentByTag("pack_make") is PackNameDialog }

        // the pack is stored, then listed as the user's own
        AppSettings.waitFor { LocalPackStore.getPacks(app).any { it.name == "Trip" && KeyValueStore.getInstance().getStringArray("gen_packs").contains(it.identifier) } }
        // single fails if no pack or more than one pack is named Trip.
        val pack = LocalPackStore.getPacks(app).single { it.name == "Trip" }
        // Compared as sets: the stored order of the stickers is not asserted.
        assertEquals(names.toSet(), pack.stickers.map { it.imageFileName }.toSet())
        assertTrue(KeyValueStore.getInstance().getStringArray("gen_packs").contains(pack.identifier))

        // WhatsApp's cancel brings Close and "Add to WhatsApp" back; its OK ends the sheet and opens the pack's page
        val sheet = edit.childFragmentManager.findFragmentByTag("pack_make")!!.requireView()
        val add = sheet.findViewById<TextView>(R.id.view_btn)!!
        // receiveResult delivers a cancel for the add request the page would have started.
        // AppSettings.whatsAppAddRequest builds that request.
        shadowOf(page).receiveResult(AppSettings.whatsAppAddRequest(page), Activity.RESULT_CANCELED, null)
        AppSettings.waitFor { add.text.toString() == "Add to WhatsApp" }
        assertTrue(sheet.findViewById<View>(R.id.close_btn)!!.isVisible && sheet.findViewById<View>(R.id.success_panel)!!.isVisible && add.isVisible)
        add.performClick()
        // The second result, OK, is delivered after the add button is tapped again.
        shadowOf(page).receiveResult(AppSettings.whatsAppAddRequest(page), Activity.RESULT_OK, null)
        // The name dialog under the "pack_make" tag must be gone before the started detail
        // activity is checked.
        AppSettings.waitFor(Duration.ofMillis(100)) { edit.childFragmentManager.findFragmentByTag("pack_make") == null }
        assertEquals(PackDetail2Activity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** Signed out, the sheet named with search on and its button tapped: the sign-in sheet is up. */
    private fun signInOfTheSheet(name: String, stickers: List<String>): Triple<PackEditPageActivity, PackEditPageFragment, View> {
        val (page, edit) = editPageAtTheSheet(stickers)
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<CreatePackSheetDialogFragment>().single()
        // The sheet's root holds its Compose view as the first child. Casting it to
        // ViewRootForTest exposes the semantics tree.
        val compose = (sheet.requireView() as ViewGroup).getChildAt(0) as ViewRootForTest
        // Searches the unmerged semantics nodes (true) and returns the config of the first match.
        // first throws if nothing matches.
        fun node(has: (SemanticsConfiguration) -> Boolean) = compose.semanticsOwner.getAllSemanticsNodes(true).first { has(it.config) }.config
        // Types the name through the SetText action of the first node that accepts text.
        node { SemanticsActions.SetText in it }[SemanticsActions.SetText].action!!(AnnotatedString(name))
        // Idling applies the new text before the button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The button is the node whose only text is exactly "Add to WhatsApp".
        node { it.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Add to WhatsApp") }[SemanticsActions.OnClick].action!!()
        // With no user signed in, the tap shows the "user_login" fragment. The helper returns its
        // view for the sign-in buttons.
        AppSettings.waitFor { page.supportFragmentManager.findFragmentByTag("user_login") != null }
        return Triple(page, edit, page.supportFragmentManager.findFragmentByTag("user_login")!!.requireView())
    }

    @Test
    fun signedOutSkippingTheSignInOfTheSheetStillMakesThePackNotSearchable() {
        val (_, edit, signIn) = signInOfTheSheet("Kittens", listOf("k1.webp", "k2.webp", "k3.webp"))
        signIn.findViewById<View>(R.id.skip_btn)!!.performClick()

        AppSettings.waitFor { edit.childFragmentManager.findFragmentByTag("pack_make") is PackNameDialog }
        // After skipping sign-in, the name dialog receives allowSearch as false, but the pack is
        // still stored.
        assertFalse(edit.childFragmentManager.findFragmentByTag("pack_make")!!.requireArguments().getBoolean("allowSearch"))
        AppSettings.waitFor { LocalPackStore.getPacks(RuntimeEnvironment.getApplication()).any { it.name == "Kittens" } }
        assertTrue(LocalPackStore.getPacks(RuntimeEnvironment.getApplication()).any { it.name == "Kittens" })
    }

    @Test
    fun signedOutSigningInOnTheSheetKeepsThePackSearchableAndUploadsIt() {
        val center = UserCenter.getInstance()
        // The private user field of UserCenter is read by reflection. It is restored in finally so
        // a signed-in user does not leak into other tests.
        val user = UserCenter::class.java.getDeclaredField("user").apply { isAccessible = true }
        val saved = user.get(center)
        try {
            val (_, edit, signIn) = signInOfTheSheet("Puppies", listOf("u1.webp", "u2.webp", "u3.webp"))
            signIn.findViewById<View>(R.id.name_btn)!!.performClick() // the tester sign-in
            signIn.findViewById<TextView>(R.id.account_input)!!.text = "Tester"
            signIn.findViewById<TextView>(R.id.password_input)!!.text = "test_password"
            signIn.findViewById<View>(R.id.tester_login_btn)!!.performClick()

            AppSettings.waitFor { edit.childFragmentManager.findFragmentByTag("pack_make") is PackNameDialog }
            assertTrue(edit.childFragmentManager.findFragmentByTag("pack_make")!!.requireArguments().getBoolean("allowSearch"))
            // the pack is made, then uploaded: the server lists it among the user's published packs
            AppSettings.waitFor { LocalPackStore.getPacks(RuntimeEnvironment.getApplication()).any { it.name == "Puppies" } }
            val pack = LocalPackStore.getPacks(RuntimeEnvironment.getApplication()).single { it.name == "Puppies" }
            // Re-fetches the user's published packs from the local server on each call, using the
            // id of the user who just signed in.
            val published = { URL("${server.url}/v1/r/u/users/${center.currentUser.id}/published/packs").readText() }
            AppSettings.waitFor { published().contains(pack.identifier) }
            assertTrue(published().contains(pack.identifier))
        } finally {
            user.set(center, saved)
        }
    }

    @Test
    fun packsFilledWithTheBundledPlaceholdersAreListedAsTheUsersOwn() {
        val app = RuntimeEnvironment.getApplication()
        // Copies the bundled placeholder stickers, which createEmptyPack below fills the pack
        // with.
        StickerPackHelper.preloadDefaultStickers() // as the splash does at start
        app.openFileOutput("mine.webp", 0).use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it) }
        // a sticker put in the box from its detail page, and an animated pack made of placeholders
        val box = PackBoxHelper.createPack("mine.webp")!!
        val made = StickerPackHelper.createEmptyPack("Trip", "Me", true)!!
        // Both packs go through the pack checks before the list is opened.
        PackVerifier.verify(app, box)
        PackVerifier.verify(app, made)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MinePackListFragment() // Mine > Packs
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val adapter = mine.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!.adapter as BaseListAdapter<*, *>
        AppSettings.waitFor { adapter.items.any { it is PackItem } }
        // Only the made pack, Trip, is among the list's PackItem rows.
        assertEquals(listOf("Trip"), adapter.items.filterIsInstance<PackItem>().map { it.value.name })
    }

    @Test
    fun theBundledStickersAreCopiedOnlyAtTheFirstStart() {
        StickerPackHelper.preloadDefaultStickers() // the first start
        // The first bundled name, looked up in the files directory the copy goes to.
        val copied = File(RuntimeEnvironment.getApplication().filesDir, StickerConfig.stickerWebpNames[0])
        // delete returns true only if the file existed, which proves the first call copied it.
        assertTrue(copied.delete())
        StickerPackHelper.preloadDefaultStickers() // the next start
        // The second call does not copy the file again.
        assertFalse(copied.exists())
    }

    /** The list order the edit page relies on: new stickers, local paths, the toggle, then older stickers. */
    @Test
    fun onlineStickersGoBeforeLocalPathsAndOlderOnesAfterTheToggle() {
        // Builds a row for an online sticker with just an id and a selected flag.
        fun sticker(id: String, selected: Boolean) = StickerItem(OnlineSticker().apply { this.id = id }, selected)
        val adapter = StickerPackAdapter()
        adapter.setLocalStickerPaths(listOf("a.webp", "b.webp", "c.webp"))
        adapter.setOnlineStickers((1..4).map { sticker("old$it", false) })
        // A second call adds to the rows instead of replacing them. The assertion below shows the
        // four old stickers still listed after the two new ones.
        adapter.setOnlineStickers(listOf(sticker("new1", true), sticker("new2", true)))

        // 5 and 6 are selected and unselected stickers, 1 a local path, 3 the toggle row.
        assertEquals(listOf(5, 5, 1, 1, 1, 3, 6, 6, 6, 6), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // Paths not passed again are dropped; selected stickers stay first, unselected ones last.
        adapter.setLocalStickerPaths(listOf("b.webp"))
        // Eight rows remain: two selected stickers, one path, the toggle and four unselected
        // stickers.
        assertEquals(listOf(5, 5, 1, 3, 6, 6, 6, 6), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }

    /** An online sticker picked on the edit page that cannot be fetched leaves the pick again. */
    @Test
    fun anOnlineStickerThatCannotBeFetchedLeavesThePick() {
        val app = RuntimeEnvironment.getApplication()
        KeyValueStore.getInstance().putArray("LocalStickerKey", arrayOf<Any>())
        // Clears both the local sticker list and the new-sticker marks, so the pick below is the
        // only change to the model.
        LocalStickerHelper.clearNewStickerMarks()
        PackEditPageActivity.launch(app, "SDetail")
        val page = Robolectric.buildActivity(PackEditPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // ViewModelProvider on the hosted fragment returns that fragment's existing
        // PackEditViewModel.
        val model = ViewModelProvider(page.supportFragmentManager.findFragmentById(R.id.container)!!)[PackEditViewModel::class.java]
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fun picked() = model.selectedItems.value.any { it is StickerItem && it.sticker.id == "s99" }
        var wasPicked = false
        // An Unconfined collector sees every emission as it happens. It records that the pick
        // appeared even if it is removed before a poll could observe it.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { model.selectedItems.collect { if (picked()) wasPicked = true } }
        model.selectOnlineSticker(OnlineSticker().apply { id = "s99" }) // it has no link to fetch it from
        AppSettings.waitFor { wasPicked && !picked() }
        // Stops the collector before asserting, so it does not outlive the test.
        watch.cancel()
        assertTrue(wasPicked)
        assertFalse(picked())
        // The failed sticker is also dropped from the model's list of selected online stickers.
        assertTrue(model.selectedOnline.value.none { it.id == "s99" })
    }
}
