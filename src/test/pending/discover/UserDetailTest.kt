package discover

// Waits for UserDetailActivity (ReportPageActivity) to be in the build; then it moves to src/test/kotlin/discover.

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.blocklist.UserFollowHelper
import com.bratelio.sticker.moudle.user.UserDetailActivity
import com.calrolin.uc.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import profile.BlockedDialogFragment
import profile.UserFragment
import stubs.ContentServerRule

/** A user's page as a sticker's author link opens it; a blocked user's page is covered by the blocked dialog. */
@RunWith(RobolectricTestRunner::class)
class UserDetailTest {
    @get:Rule val server = ContentServerRule()

    private fun open(user: User): UserDetailActivity {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        UserDetailActivity.open(app, user, "test", true)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theProfileShowsAndABlockedUserIsCovered() {
        val mia = User().apply { id = "u1"; name = "Mia" }
        val page = open(mia)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)
        assertNotNull(page.supportFragmentManager.fragments.filterIsInstance<UserFragment>().singleOrNull())
        assertNull(page.supportFragmentManager.findFragmentByTag("blocked"))

        UserFollowHelper.reportUser("u2")
        val blocked = open(User().apply { id = "u2"; name = "Leo" })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BlockedDialogFragment::class.java, blocked.supportFragmentManager.findFragmentByTag("blocked")!!.javaClass)
    }
}
