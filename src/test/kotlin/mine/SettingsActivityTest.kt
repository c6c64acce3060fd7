/*
 * Robolectric tests for the settings screen. One drives the notification switch and checks that
 * each click flips the stored user-message flag and the icon's enabled state together. The other
 * builds settings rows from attribute sets and checks which of the arrow and the right-hand text
 * each row shows.
 */
package mine

import androidx.appcompat.widget.SwitchCompat
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.style.personal.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import usermsg.UserMsgFlag
import com.bratelio.sticker.moudle.main.mine.activity.MineSettingsItemView
import org.junit.Assert.assertEquals
import android.view.View
import discover.AppSettings

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun notificationSwitchShowsAndStoresTheFlag() {
        // Set before the activity is built, so the switch starts from a known unchecked state; a
        // flag left true by an earlier test would fail the first assert.
        UserMsgFlag.setUserMsgFlag(false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_noti)!!
        val icon = activity.findViewById<android.view.View>(R.id.ic_noti)!!
        assertFalse(switch.isChecked)
        // the switch's words beside it
        assertEquals(listOf("Push notifications", "Receive the app's messages as notifications"), AppSettings.texts(activity.findViewById(R.id.item_noti)!!).take(2))

        // First click goes from false to true, and the switch, the stored flag and the icon all
        // follow it.
        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(UserMsgFlag.isUserMsgFlag())
        assertTrue(icon.isEnabled)

        // The second click turns everything back, showing that the flag and the icon follow each
        // toggle rather than being set only once.
        switch.performClick()
        assertFalse(UserMsgFlag.isUserMsgFlag())
        assertFalse(icon.isEnabled)
    }

    @Test
    fun settingsRowShowsArrowAndHidesRightTextUnlessItsAttributesSayOtherwise() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Only settingTitle is given, so the arrow and the right text keep their defaults: the
        // arrow is visible and the right text is gone.
        val plain = MineSettingsItemView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.settingTitle, "Rate us").build())
        assertEquals("Rate us", plain.findViewById<android.widget.TextView>(R.id.title)!!.text.toString())
        assertEquals(View.VISIBLE, plain.findViewById<View>(R.id.arrow)!!.visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.right_text)!!.visibility)

        // Both booleans are the opposite of the defaults here, and attribute values are passed as
        // the strings "false" and "true".
        val flipped = MineSettingsItemView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.showArrow, "false").addAttribute(R.attr.showRightText, "true").build())
        // setRightText only fills the text view; whether that view is visible comes from
        // showRightText.
        flipped.setRightText("1.0")
        assertEquals(View.GONE, flipped.findViewById<View>(R.id.arrow)!!.visibility)
        assertEquals(View.VISIBLE, flipped.findViewById<View>(R.id.right_text)!!.visibility)
        assertEquals("1.0", flipped.findViewById<android.widget.TextView>(R.id.right_text)!!.text.toString())
    }
}
