package discover

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.config.RemoteConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.style.personal.R
import gacha.GachaPreviewBottomSheet
import gacha.GachaRandomBottomSheet
import gacha.PackGachaPageFragment
import androidx.recyclerview.widget.RecyclerView
import gacha.PackGachaFragment
import gacha.PackGachaViewModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.annotation.Config
import standin.AdViews
import stubs.ContentServerRule
import java.time.Duration

/**
 * The gacha tab as the main screen adds it: a page a pack, and a draw spends a star for a sticker of
 * the shown pack; a sticker tapped on the page opens its preview, where a rewarded ad gets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PackGachaTest {
    @get:Rule val server = ContentServerRule()

    private val config = FirebaseRemoteConfig.getInstance()
    private lateinit var saved: Map<String, String>

    @Before
    fun settings() {
        AppSettings.signIn()
        RemoteConfigLoader.getInstance()
        saved = config.all.mapValues { it.value.asString() }
        // every draw hits, opening a page grants nothing
        config.setDefaultsAsync(saved + ("gacha_config" to """{"hitRate":100,"pageRate":0}"""))
    }

    @After
    fun restore() {
        config.setDefaultsAsync(saved)
    }

    @Test
    fun theTabPagesThePacksAndADrawSpendsAStarForAStickerOfTheShownPack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = PackGachaFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val model = ViewModelProvider(tab)[PackGachaViewModel::class.java]
        AppSettings.waitFor { model.packs.value.isNotEmpty() }
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)!!
        assertEquals(model.packs.value.size, pager.adapter!!.count)
        assertEquals(5, model.starCount.value)
        val gacha = tab.requireView().findViewById<View>(R.id.gacha_button)!!
        assertEquals(View.VISIBLE, gacha.visibility)

        gacha.performClick()
        // the draw takes the simulated gacha time (2 to 4 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppSettings.waitFor { model.gotStickerIds.value.isNotEmpty() }
        assertEquals(4, model.starCount.value)
        val got = model.gotStickerIds.value.single()
        assertTrue(model.packs.value[pager.currentItem].stickers.any { it.id == got })
        val sheet = tab.childFragmentManager.findFragmentByTag("GachaRandomBottomSheet") as GachaRandomBottomSheet
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.gacha_success_area)!!.visibility)
        sheet.dismiss()

        val shown = model.packs.value[pager.currentItem]
        val page = tab.childFragmentManager.fragments.filterIsInstance<PackGachaPageFragment>()
            .single { it.requireArguments().getString("packId") == shown.identifier }
        val grid = page.requireView().findViewById<RecyclerView>(R.id.sticker_rv)!!
        fun preview(position: Int): View {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            AppSettings.tap(grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.card)!!)
            shadowOf(Looper.getMainLooper()).idle()
            return (tab.childFragmentManager.findFragmentByTag("GachaPreviewBottomSheet") as GachaPreviewBottomSheet).requireView()
        }
        val gotPreview = preview(shown.stickers.indexOfFirst { it.id == got })
        assertEquals(View.VISIBLE, gotPreview.findViewById<View>(R.id.send_container)!!.visibility)
        assertEquals(View.GONE, gotPreview.findViewById<View>(R.id.get_container)!!.visibility)
        gotPreview.findViewById<View>(R.id.close_btn)!!.performClick()

        val other = shown.stickers.indexOfFirst { it.id != got }
        val otherPreview = preview(other)
        assertEquals(View.VISIBLE, otherPreview.findViewById<View>(R.id.get_container)!!.visibility)
        // the sheet's buttons say what they do
        assertEquals(listOf("Close", "Get", "Send to friends", "Send to friends"),
            listOf(R.id.close_btn, R.id.get_button, R.id.send_button, R.id.success_send_button).flatMap { AppSettings.texts(otherPreview.findViewById(it)!!) })
        AppSettings.tap(otherPreview.findViewById(R.id.get_button)!!)
        // the rewarded ad covers the screen; closing it earns the reward
        AppSettings.waitFor(Duration.ofMillis(500)) { AdViews.closeFullScreen(activity) }
        AppSettings.waitFor(Duration.ofMillis(500)) { shown.stickers[other].id in model.gotStickerIds.value }
        assertEquals(listOf(got, shown.stickers[other].id), model.gotStickerIds.value)
        // the reward's animation ends on the sticker and its Send button, which sends
        val successSend = otherPreview.findViewById<View>(R.id.success_send_button)!!
        // Robolectric leaves a dialog's window GONE, so the animation's drawable waits to be shown as Android shows it
        otherPreview.findViewById<ImageView>(R.id.gacha_lottie)!!.drawable.setVisible(true, false)
        AppSettings.waitFor(Duration.ofMillis(100)) { AppSettings.onScreen(successSend) }
        AppSettings.tap(successSend)
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "Gacha_Send_Click {portal=Preview}" })
        // a first launch's pages are the bundled packs: their sticker is shared from the app's assets
        val asset = shown.stickers[other].original.removePrefix("asset:///")
        var share: Intent? = null
        AppSettings.waitFor { share = share ?: generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND }; share != null }
        assertArrayEquals(activity.assets.open(asset).use { it.readBytes() },
            activity.contentResolver.openInputStream(share!!.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() })
        // the got stickers are kept for the tab's next opening
        assertEquals(model.gotStickerIds.value, PackGachaViewModel().gotStickerIds.value)
    }
}
