/*
 * Shows a RewardDialog on a plain Robolectric activity. It checks that the reward and close
 * buttons reach the listeners set on the dialog, in tap order, and that the close and tip buttons
 * carry their content descriptions. It also checks that the tip starts hidden and appears when the
 * tip button is tapped.
 */
package reward

import android.app.Activity
import android.view.View
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardDialogTest {
    @Test
    fun buttonsReachTheScreensListenersAndTipToggles() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = ArrayList<String>()
        val dialog = RewardDialog(activity)
        dialog.setOnCloseClick { taps.add("close") }
        dialog.setRewardListener { taps.add("reward") }
        dialog.show()
        assertEquals("Close", dialog.findViewById<View>(R.id.close_btn)!!.contentDescription.toString())
        assertEquals("Tips", dialog.findViewById<View>(R.id.tip_btn)!!.contentDescription.toString())
        dialog.findViewById<View>(R.id.reward_btn)!!.performClick()
        dialog.findViewById<View>(R.id.close_btn)!!.performClick()
        // Reward was tapped before close, so the recorded order must match that.
        assertEquals(listOf("reward", "close"), taps)

        val tip = dialog.findViewById<View>(R.id.reward_tip)!!
        // The tip is hidden before any tap on the tip button.
        assertEquals(View.GONE, tip.visibility)
        dialog.findViewById<View>(R.id.tip_btn)!!.performClick()
        assertEquals(View.VISIBLE, tip.visibility)
    }
}
