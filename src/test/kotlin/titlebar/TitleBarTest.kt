/*
 * Checks CustomTitleBar inside a Robolectric activity. A plain title shows in the title view. A
 * built config replaces that title, sends back taps to its own listener and menu-item taps to the
 * item's listener. After setup, the back button finishes the activity.
 */
package titlebar

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bratelio.sticker.widgets.CustomTitleBar
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleBarTest {
    @Test
    fun theBackButtonClosesTheScreenUnlessTheConfigTakesItAndMenuItemsHearClicks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bar = CustomTitleBar(activity)
        activity.setContentView(bar)
        bar.setTitle("Stickers")
        assertEquals("Stickers", bar.findViewById<TextView>(R.id.title_bar_title)!!.text)

        var taps = 0
        val next = TitleBar.TitleBarMenuItem(activity, "Next")
        next.setOnClickListener { taps++ }
        var backs = 0
        bar.setConfig(TitleBar.Config.TitleBarConfigBuilder().setTitle("Choose").setShowBack(true)
            .setBackListener { backs++ }.addMenuItem(next).build())
        assertEquals("Choose", bar.findViewById<TextView>(R.id.title_bar_title)!!.text)
        // Each counter must read exactly 1 afterwards, so a listener that fires twice or not at
        // all fails the asserts below.
        bar.findViewById<View>(R.id.title_bar_back)!!.performClick()
        next.textView.performClick()
        assertEquals(1, backs)
        assertEquals(1, taps)

        // The config's back listener counted the earlier tap; after setup the same button finishes
        // the activity instead.
        bar.setup()
        bar.findViewById<View>(R.id.title_bar_back)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
