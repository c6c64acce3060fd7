/*
 * Robolectric tests for the wallpaper preview screen, which gets a WallpaperEntity through the
 * wallpaperEntity extra and is run against a local content server. One test fetches a wallpaper
 * from the server and picks the first option of the set-as dialog. It then polls WallpaperManager
 * until a home-screen bitmap appears, and checks that bitmap's width and that the lock screen
 * stays unset. Another test checks which badges a premium wallpaper shows. The last runs under a
 * config with a single rewarded placement, taps download twice, and checks that each closed ad
 * lets exactly one download event through.
 */
package mine

import android.Manifest
import android.app.Application
import adinfo.AdInfoFactory
import admanager.AdManager
import android.app.WallpaperManager
import android.content.Intent
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntityJsonAdapter
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.squareup.moshi.Moshi
import discover.AppSettings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import standin.AdViews
import stubs.ContentServerRule
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperPreviewTest {
    /**
     * An instance rule, so JUnit applies it around each test method.
     */
    @get:Rule val server = ContentServerRule()

    @Test
    fun setButtonOpensTheSetAsDialogAndHomeScreenGetsTheServersImage() {
        val body = URL("${server.url}/v1/wallpaper/w2").readText()
        // Accepts either a body wrapped in a data object or the bare entity, falling back to the
        // whole object when data is absent.
        val obj = JSONObject(body).let { it.optJSONObject("data") ?: it }
        val wallpaper: WallpaperEntity = WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson(obj.toString())!!
        val app = RuntimeEnvironment.getApplication()
        // The shadow application grants SET_WALLPAPER, which the set step uses.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)

        val intent = Intent(app, WallPaperPreviewActivity::class.java)
            .putExtra("wallpaperEntity", wallpaper).putExtra("portal", "Detail")
        val activity = Robolectric.buildActivity(WallPaperPreviewActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(com.style.personal.R.id.set_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Looked up only after idling, since a fragment transaction is committed asynchronously
        // and the dialog is not findable before it runs.
        val dialog = activity.supportFragmentManager.findFragmentByTag("WallpaperPreviewFunctionDialogFragment") as DialogFragment
        val alert = dialog.dialog as androidx.appcompat.app.AlertDialog
        // Position 0 is the first option in the list; the asserts below show that it sets the home
        // screen only.
        alert.listView.performItemClick(null, 0, 0)

        val manager = shadowOf(WallpaperManager.getInstance(app))
        // Setting the wallpaper completes asynchronously, so this polls for up to ten seconds,
        // idling the main looper every 50 ms so that posted results can run.
        val deadline = System.currentTimeMillis() + 10_000
        while (manager.getBitmap(WallpaperManager.FLAG_SYSTEM) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        val bitmap = manager.getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertNotNull(bitmap)
        // A width equal to original_w shows that the server's image was applied at its original
        // size.
        assertEquals(wallpaper.original_w, bitmap!!.width)
        assertTrue(manager.getBitmap(WallpaperManager.FLAG_LOCK) == null)
    }

    @Test
    fun premiumWallpaperShowsBothBillingBadgesAndNoAdBadge() {
        // state 299 marks the wallpaper as premium, the same rule the bookmark tests check.
        val json = """{"id":"p1","state":299,"original":"${server.url}/img/wallpaper_blue.png"}"""
        val wallpaper = WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson(json)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), WallPaperPreviewActivity::class.java)
            .putExtra("wallpaperEntity", wallpaper)
        val activity = Robolectric.buildActivity(WallPaperPreviewActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.billing_flag_download)!!.visibility)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.billing_flag_set)!!.visibility)
        // INVISIBLE rather than GONE, so the hidden ad badge still keeps its space in the layout.
        assertEquals(android.view.View.INVISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.ad_flag)!!.visibility)
    }

    @Test
    fun eachRewardedAdOfThePreviewShowsAndLetsOnlyItsOwnDownloadThrough() =
        AppSettings.withConfig("ad_pos_conf" to """{"wpr1":[{"id":"A:R:u1"}]}""") {
            val wallpaper = WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson("""{"id":"w9","original":"${server.url}/img/wallpaper_blue.png"}""")!!
            val intent = Intent(RuntimeEnvironment.getApplication(), WallPaperPreviewActivity::class.java).putExtra("wallpaperEntity", wallpaper)
            val screen = Robolectric.buildActivity(WallPaperPreviewActivity::class.java, intent).setup()
            val activity = screen.get()
            // Counts download events from the logged analytics lines, so the test needs no hook
            // into the analytics code.
            fun downloads() = ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("Wallpaper_DOWNLOAD") }
            // Clears the logs so events from setup are not counted.
            ShadowLog.clear()
            // Two rounds show that each ad lets exactly one download through: after round n the
            // count must be n, never more.
            for (round in 1..2) {
                // the screen's resume loads the reward placement
                AppSettings.waitFor { AdManager.instance().getCachedAd(AdInfoFactory.get("wpr1"), false) != null }
                activity.findViewById<android.view.View>(com.style.personal.R.id.download_button)!!.performClick()
                // Retries every 100 ms until the full-screen ad is found and closed; closing it is
                // what lets the download go ahead.
                AppSettings.waitFor(Duration.ofMillis(100)) { AdViews.closeFullScreen(activity) }
                AppSettings.waitFor { downloads() >= round }
                // Exact equality fails if a single reward let more than one download through.
                assertEquals(round, downloads())
                screen.pause().resume() // back from the ad
            }
        }
}
