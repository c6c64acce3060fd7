package app.packs.ui2

import adinfo.AdInfoFactory
import admanager.AdManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.TelegramHelper
import app.navigation.ContentOpener
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bratelio.sticker.moudle.detail.StickerPreviewStyle1Activity
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.style.personal.R
import discover.AppSettings
import menu.StickerMenuDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.AdViews
import sticker.preview.PackDetailAdapter
import storage.KeyValueStore
import storage.LocalPackStore
import stubs.ContentServerRule
import java.net.URL
import java.time.Duration

/** The pack detail page's sticker grid, share, menu, Telegram item and its ads on Add, on packs that the content server serves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PackDetailScreensTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user. */
    @Before
    fun signedIn() = AppSettings.signIn()

    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

    /** Opens the pack as a pack link does, waits for its stickers and lets the click guard's window pass. */
    private fun open(id: String): PackDetail2Activity {
        val app = RuntimeEnvironment.getApplication()
        ContentOpener.openPackById(app, id, "test")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.sticker_count)!!.text.toString() == "3 stickers" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return detail
    }

    /** A tap on the cell at [position] of the grid of the pack's stickers, as the screen lays it out. */
    private fun tapCell(detail: PackDetail2Activity, position: Int) {
        fun lists(v: View): List<RecyclerView> = (if (v is RecyclerView) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList())
        val grid = lists(detail.window.decorView).first { it.adapter is PackDetailAdapter }
        AppSettings.tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun stickerTapPreviewsThePackShareSharesAndTheMenuReports() {
        val detail = open("p01")
        val banner = detail.findViewById<ViewGroup>(R.id.adView)!!
        waitFor { banner.childCount > 0 } // the page's banner (pdb1)
        assertTrue(AppSettings.onScreen(banner.getChildAt(0)))
        tapCell(detail, 1)
        val previewIntent = shadowOf(detail).nextStartedActivity
        assertEquals(StickerPreviewActivity::class.java.name, previewIntent.component!!.className)
        assertEquals(1, previewIntent.getIntExtra("pos", -1))
        val preview = Robolectric.buildActivity(StickerPreviewActivity::class.java, previewIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the pager of the pack's stickers, in the preview style that the config names and in style 1
        fun pages(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.sticker_pager_group)!!.adapter!!.itemCount
        assertEquals(3, pages(preview))
        val style1 = Robolectric.buildActivity(StickerPreviewStyle1Activity::class.java, Intent(previewIntent).setClass(detail, StickerPreviewStyle1Activity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, pages(style1))
        // both log their open with the isAnim that the opener put, a boolean
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("StickerPreview_Open") && "isAnim=false" in it.msg })

        // share: the share sheet with the pack's link, the share counted on the server
        val share = detail.findViewById<ViewGroup>(R.id.share_btn)!!
        assertEquals(listOf("Share"), AppSettings.texts(share))
        assertTrue(AppSettings.onScreen(share.getChildAt(0)))
        share.performClick()
        waitFor { detail.supportFragmentManager.findFragmentByTag("pack_share") != null }
        assertEquals(1, JSONObject(URL(System.getProperty(ContentServerRule.HOST) + "/v1/r/p/packs/p01").readText()).let { it.optJSONObject("data") ?: it }.optInt("sCount"))
        (detail.supportFragmentManager.findFragmentByTag("pack_share") as androidx.fragment.app.DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals("Back", detail.findViewById<View>(R.id.back_btn)!!.contentDescription.toString())
        assertEquals(listOf("More"), AppSettings.texts(detail.findViewById(R.id.menu_btn)!!))
        detail.findViewById<View>(R.id.menu_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = detail.supportFragmentManager.findFragmentByTag("sticker_menu") as StickerMenuDialog
        menu.requireView().findViewById<View>(R.id.report_btn)!!.performClick()
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(ReportPageActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun telegramItemOfAPackWithATelegramSetOpensTelegramsAddStickers() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "org.telegram.messenger"
            applicationInfo = ApplicationInfo().apply { packageName = "org.telegram.messenger" }
        })
        TelegramHelper.checkInstalled(true)
        val detail = open("p03")
        // the three stickers and, after them, the pack's Telegram set
        tapCell(detail, 3)
        val tg = shadowOf(detail).nextStartedActivity
        assertEquals("tg://addstickers?set=love_notes", tg.data.toString())
    }

    @Test
    fun downloadsCountToTheDayLimitThenTheRewardedAdShowsAndItsRewardAddsThePack() = AppSettings.withConfig("allow_reward" to true, "max_pack_download_count" to 2) {
        AppSettings.installWhatsApp()
        KeyValueStore.getInstance().putInt("download_count", 0) // none yet today (the store outlives a test)
        for ((id, count) in listOf("p04" to 1L, "p07" to 2L)) { // two adds from their pack pages, each counted
            val page = open(id)
            AppSettings.tap(page.findViewById(R.id.add_btn)!!)
            waitFor { KeyValueStore.getInstance().getLong("download_count") == count }
            AppSettings.whatsAppAddRequest(page, Duration.ofMillis(20)) // taken, so that the next open() starts the next page
            assertEquals(count, KeyValueStore.getInstance().getLong("download_count"))
        }
        val detail = watchAnAd() // the third pack's Add meets the limit of 2
        waitFor { detail.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG) != null }
        assertTrue("the rewarded ad showed", AdViews.closeFullScreen(detail)) // watched to the end
        waitFor { LocalPackStore.getPack(detail, "p06") != null && KeyValueStore.getInstance().getLong("download_count") == 2L }
        // the reward's close goes on with the add: one download given back (1), then the add counted (2)
        assertEquals(2L, KeyValueStore.getInstance().getLong("download_count"))
    }

    @Test
    fun pastTheDownloadLimitARewardedAdThatFailsAsksToTryAgain() = AppSettings.withConfig("allow_reward" to true, "ad_pos_conf" to """{"pdr1":[{"id":"Z:R:x"}]}""") {
        KeyValueStore.getInstance().putInt("download_count", 5)
        watchAnAd()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Load Reward Video failed, Please try again!", ShadowToast.getTextOfLatestToast())
    }

    /** At the download limit, the pack p06's Add, then "Watch an ad" in the reward dialog. */
    private fun watchAnAd(): PackDetail2Activity {
        AppSettings.installWhatsApp()
        val detail = open("p06")
        AppSettings.tap(detail.findViewById(R.id.add_btn)!!)
        waitFor { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.reward_btn) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reward_btn)!!.performClick()
        return detail
    }

    @Test
    fun addOnThePageAndInTheStickerPreviewShowsTheirInterstitialThenAdds() = AppSettings.withConfig("ad_pos_conf" to """{"pac1":[{"id":"A:I:pack"}],"spac1":[{"id":"A:I:preview"}]}""") {
        AppSettings.installWhatsApp()
        val detail = open("p12")
        waitFor { AdManager.getInstance().getAd(AdInfoFactory.create("pac1"), false) != null } // the page's preload
        AppSettings.tap(detail.findViewById(R.id.add_btn)!!)
        assertTrue("the page's interstitial showed", AdViews.closeFullScreen(detail))
        waitFor { LocalPackStore.getPack(detail, "p12") != null } // its close goes on with the add
        AppSettings.whatsAppAddRequest(detail, Duration.ofMillis(20)) // to its end (its download counted before the next test)
        assertEquals("p12", LocalPackStore.getPack(detail, "p12")!!.identifier)
        assertEquals(null, detail.window.decorView.findViewWithTag<View>(AdViews.CLOSE_TAG)) // once

        tapCell(detail, 0)
        val preview = Robolectric.buildActivity(StickerPreviewActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor { AdManager.getInstance().getAd(AdInfoFactory.create("spac1"), false) != null }
        AppSettings.tap(preview.findViewById(R.id.download_btn)!!)
        assertTrue("the preview's interstitial showed", AdViews.closeFullScreen(preview))
    }

    @Test
    fun aStickerPreviewOpenedWithAnEmptyStickerListStaysOpen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, StickerPreviewActivity::class.java).putParcelableArrayListExtra("stickers", arrayListOf<SimpleSticker>())
        val preview = Robolectric.buildActivity(StickerPreviewActivity::class.java, intent).setup().get()
        val style1 = Robolectric.buildActivity(StickerPreviewStyle1Activity::class.java, Intent(intent).setClass(app, StickerPreviewStyle1Activity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!preview.isFinishing && !style1.isFinishing)
    }
}
