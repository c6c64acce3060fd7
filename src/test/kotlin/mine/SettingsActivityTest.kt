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

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun notificationSwitchShowsAndStoresTheFlag() {
        UserMsgFlag.setUserMsgFlag(false)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_noti)!!
        val icon = activity.findViewById<android.view.View>(R.id.ic_noti)!!
        assertFalse(switch.isChecked)

        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(UserMsgFlag.isUserMsgFlag())
        assertTrue(icon.isEnabled)

        switch.performClick()
        assertFalse(UserMsgFlag.isUserMsgFlag())
        assertFalse(icon.isEnabled)
    }
}
