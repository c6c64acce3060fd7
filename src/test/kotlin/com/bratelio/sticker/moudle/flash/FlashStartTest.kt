package com.bratelio.sticker.moudle.flash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.bratelio.sticker.moudle.guide.GuidePageActivity
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.transit.ReceiveShareImgActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import java.io.File
import java.time.Duration

/** Start: the splash does its start-up work and opens the guide on a first run, the main screen later. */
@RunWith(RobolectricTestRunner::class)
class FlashStartTest {
    @Before
    fun coldStart() {
        core.AppContext.remove("main_actived") // a cold start: no main screen runs in this process yet
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun startedBy(activity: android.app.Activity): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val next = shadowOf(activity).peekNextStartedActivity()
            if (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                // the user allows what the splash asks for
                val asked = shadowOf(activity).lastRequestedPermission
                shadowOf(activity).nextStartedActivity
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            } else if (next != null) {
                break
            }
            standin.AdViews.closeFullScreen(activity) // the user closes the splash ad
            Thread.sleep(20)
        }
        return shadowOf(activity).nextStartedActivity ?: throw AssertionError("${activity.javaClass.simpleName} opened nothing")
    }

    @Test
    fun firstRunShowsTheGuideAndTheGuideOpensTheMainScreen() {
        KeyValueStore.getInstance().put("guide_have_read", false)
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        val toGuide = startedBy(flash)
        assertEquals(GuidePageActivity::class.java.name, toGuide.component!!.className)
        assertTrue(toGuide.getBooleanExtra("enable_ad", false))
        assertTrue(flash.isFinishing)

        val guide = Robolectric.buildActivity(GuidePageActivity::class.java, toGuide).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(KeyValueStore.getInstance().getBoolean("guide_have_read"))
        guide.findViewById<View>(R.id.skip_button)!!.performClick()
        val toMain = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertTrue(toMain.hasExtra("enable_ad"))
    }

    @Test
    fun laterRunGoesStraightToTheMainScreen() {
        KeyValueStore.getInstance().put("guide_have_read", true)
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, startedBy(flash).component!!.className)
    }

    @Test
    fun aSharedImageIsCopiedAndHandedToTheSplash() {
        val picture = File(app.cacheDir, "shared.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
        val receiver = Robolectric.buildActivity(ReceiveShareImgActivity::class.java, share).setup().get()
        val toFlash = startedBy(receiver)
        assertEquals(FlashActivity::class.java.name, toFlash.component!!.className)
        val copy = toFlash.getParcelableExtra<Uri>("shareFromOther")!!
        assertTrue(File(copy.path!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertTrue(receiver.isFinishing)

        val plain = Robolectric.buildActivity(ReceiveShareImgActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get()
        assertFalse(startedBy(plain).hasExtra("shareFromOther"))
    }
}
