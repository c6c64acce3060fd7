/*
 * Starts MarketActivity with the flags and enable_ad extra the splash uses, then checks its title,
 * its local pack list fragment and the pop toast text. It then taps the action bar seven times,
 * twice. With SupermanConfigReader's testModeCache left unset, nothing opens. With the cache
 * forced to true, the same taps open SuperManActivity, whose API spinner stores the chosen host in
 * KeyValueStore. The cache is written by reflection and reset to null in finally, so other tests
 * see it unset.
 */
package com.bratelio.sticker.moudle.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import app.mine.MinePackListFragment
import app.sticker.superman.SupermanConfigReader
import com.bratelio.sticker.base.SuperManActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import java.time.Duration

/**
 * The market start (FlashHelper's target in market mode) lists the local packs; seven quick taps on
 * its bar open the switches screen only once the superman tool has verified test mode.
 */
@RunWith(RobolectricTestRunner::class)
class MarketAndSuperManTest {
    /**
     * Writes the private static testModeCache through reflection; the target is null because the
     * field is static, and a null value leaves the cache unset.
     */
    private fun setTestMode(on: Boolean?) =
        SupermanConfigReader::class.java.getDeclaredField("testModeCache").apply { isAccessible = true }.set(null, on)

    @Test
    fun marketListsLocalPacksAndItsBarOpensTheSwitchesInTestModeOnly() {
        // as FlashActivity starts FlashHelper's target
        val intent = Intent(RuntimeEnvironment.getApplication(), MarketActivity::class.java).putExtra("enable_ad", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val controller = Robolectric.buildActivity(MarketActivity::class.java, intent).setup()
        val market = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(market.getString(R.string.app_name), market.findViewById<TextView>(R.id.title_bar_title)!!.text.toString())
        val packs = market.supportFragmentManager.findFragmentById(R.id.pack_list_content) as MinePackListFragment
        assertEquals(market.getString(R.string.main_pack_local), packs.title)
        assertEquals(market.getString(R.string.join_wa_group_tip), market.findViewById<TextView>(R.id.pop_toast_text)!!.text.toString())

        val bar = market.findViewById<View>(R.id.action_bar)!!
        fun sevenTaps() {
            repeat(7) { bar.performClick() }
        }
        sevenTaps()
        assertNull(shadowOf(market).nextStartedActivity)
        // Three seconds of looper time pass so that the first seven taps no longer count toward
        // the next seven.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the tap count resets

        setTestMode(true)
        try {
            // Pausing and resuming rebinds the bar's listener after test mode has been set to
            // true.
            controller.pause().resume() // the bar's listener is bound on resume
            sevenTaps()
            val toSuperMan = shadowOf(market).nextStartedActivity
            assertEquals(SuperManActivity::class.java.name, toSuperMan.component!!.className)

            val superMan = Robolectric.buildActivity(SuperManActivity::class.java, toSuperMan).setup().get()
            assertEquals(superMan.getString(R.string.supper_man), superMan.findViewById<TextView>(R.id.title_bar_title)!!.text.toString())
            assertTrue(superMan.findViewById<TextView>(R.id.version_info)!!.text.contains("Bucket="))
            // the server choice: the picked host is kept for the API
            superMan.findViewById<Spinner>(R.id.api_spinner)!!.setSelection(1)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("https://test-api.example", KeyValueStore.getInstance().getString("super_api_host"))
        } finally {
            setTestMode(null)
        }
    }
}
