package mine

import android.Manifest
import android.app.Application
import android.app.WallpaperManager
import android.content.Intent
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntityJsonAdapter
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.squareup.moshi.Moshi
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
import org.robolectric.shadows.ShadowLooper
import stubs.ContentServerRule
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WallpaperPreviewTest {
    @get:Rule val server = ContentServerRule()

    @Test
    fun setButtonOpensTheSetAsDialogAndHomeScreenGetsTheServersImage() {
        val body = URL("${server.url}/v1/wallpaper/w2").readText()
        val obj = JSONObject(body).let { it.optJSONObject("data") ?: it }
        val wallpaper: WallpaperEntity = WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson(obj.toString())!!
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)

        val intent = Intent(app, WallPaperPreviewActivity::class.java)
            .putExtra("wallpaperEntity", wallpaper).putExtra("portal", "Detail")
        val activity = Robolectric.buildActivity(WallPaperPreviewActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(com.style.personal.R.id.set_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WallpaperPreviewFunctionDialogFragment") as DialogFragment
        val alert = dialog.dialog as androidx.appcompat.app.AlertDialog
        alert.listView.performItemClick(null, 0, 0)

        val manager = shadowOf(WallpaperManager.getInstance(app))
        val deadline = System.currentTimeMillis() + 10_000
        while (manager.getBitmap(WallpaperManager.FLAG_SYSTEM) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        val bitmap = manager.getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertNotNull(bitmap)
        assertEquals(wallpaper.original_w, bitmap!!.width)
        assertTrue(manager.getBitmap(WallpaperManager.FLAG_LOCK) == null)
    }

    @Test
    fun premiumWallpaperShowsBothBillingBadgesAndNoAdBadge() {
        val json = """{"id":"p1","state":299,"original":"${server.url}/img/wallpaper_blue.png"}"""
        val wallpaper = WallpaperEntityJsonAdapter(Moshi.Builder().build()).fromJson(json)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), WallPaperPreviewActivity::class.java)
            .putExtra("wallpaperEntity", wallpaper)
        val activity = Robolectric.buildActivity(WallPaperPreviewActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.billing_flag_download)!!.visibility)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.billing_flag_set)!!.visibility)
        assertEquals(android.view.View.INVISIBLE, activity.findViewById<android.view.View>(com.style.personal.R.id.ad_flag)!!.visibility)
    }
}
