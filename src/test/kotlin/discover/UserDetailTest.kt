/*
 * Opens UserDetailActivity through its own open helper on a throwaway FragmentActivity, then
 * rebuilds it from the captured intent. The first test checks a profile fetched by id and the
 * blocked dialog shown after UserFollowHelper.reportUser. The second drives ImageLoader.loadAvatar
 * against a missing image, recording the thread of each TextDrawable set on a subclassed
 * SimpleDraweeView.
 */
package discover

import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.blocklist.UserFollowHelper
import app.ui.ImageLoader
import com.amulyakhare.textdrawable.TextDrawable
import com.bratelio.sticker.moudle.user.UserDetailActivity
import com.calrolin.uc.User
import com.facebook.drawee.view.SimpleDraweeView
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

    @Before
    fun settings() = AppSettings.signIn()

    private fun open(user: User): UserDetailActivity {
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opened as the sticker detail page would, with the "StickerDetail" portal.
        UserDetailActivity.open(opener, user, "StickerDetail", false)
        val intent = shadowOf(opener).nextStartedActivity
        return Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theProfileShowsAndABlockedUserIsCovered() {
        // the author link carries only the id; the page fetches the profile from the server
        val page = open(User().apply { id = "u1" })
        val shown = page.findViewById<TextView>(R.id.user_name)!!
        // The name arrives only after the profile request returns, hence the wait.
        AppSettings.waitFor { shown.text.toString() == "Mia" }
        assertEquals("Mia", shown.text.toString())
        assertFalse(page.isFinishing)
        assertNotNull(page.supportFragmentManager.fragments.filterIsInstance<UserFragment>().singleOrNull())
        // An unblocked user gets the UserFragment and no fragment under the "blocked" tag.
        assertNull(page.supportFragmentManager.findFragmentByTag("blocked"))

        // Reported before the page opens, so it is blocked from the start.
        UserFollowHelper.reportUser("u2")
        val blocked = open(User().apply { id = "u2"; name = "Leo" })
        // Idling lets the dialog's transaction commit before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BlockedDialogFragment::class.java, blocked.supportFragmentManager.findFragmentByTag("blocked")!!.javaClass)
    }

    @Test
    fun anAvatarThatFailsToLoadShowsTheNamesLetterSetOnTheMainThread() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val setOn = mutableListOf<Thread>()
        // Only TextDrawable sets are recorded, so placeholder or other drawables do not count.
        val avatar = object : SimpleDraweeView(page) {
            override fun setImageDrawable(drawable: Drawable?) {
                if (drawable is TextDrawable) setOn += Thread.currentThread()
                super.setImageDrawable(drawable)
            }
        }
        // A fixed 96×96 size gives the view a real layout to load into.
        page.setContentView(avatar, ViewGroup.LayoutParams(96, 96))
        avatar.onVisibilityAggregated(true) // on screen, as a shown window tells it: its image loads
        // The path is one the server has no image for, so the load fails and the name's letter is
        // drawn instead.
        ImageLoader.loadAvatar(avatar, "${server.url}/none.png", "Mia")
        AppSettings.waitFor { setOn.isNotEmpty() }
        // Exactly one entry, the main thread: a second set, or one from a background thread, fails
        // here.
        assertEquals(listOf(Looper.getMainLooper().thread), setOn)
        assertTrue(avatar.drawable is TextDrawable)
    }
}
