/*
 * Exercises ActivityUtils' loading dialog on a plain AppCompatActivity, using the main looper's
 * fake clock. A 5000 ms timeout fires its callback once, at exactly 5000 ms, and closes the
 * dialog. A delayed dismiss closes a dialog before its timeout with no callback. A loading shown
 * with a delay is not showing if dismissed before that delay.
 */
package dialog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityUtilsTest {
    @Test
    fun theLoadingDialogTimesOutIntoItsCallbackAndADelayedDismissClosesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var timedOut = 0
        ActivityUtils.showLoading(activity, "Making link", false, 5000L) { timedOut++ }
        assertTrue(ActivityUtils.isShowing(activity))
        // Advancing 4990 ms and then 10 ms more shows the callback fires on reaching 5000 ms and
        // not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4990))
        assertEquals(0, timedOut)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals(1, timedOut)
        assertFalse(ActivityUtils.isShowing(activity))

        // a dialog closed before its timeout never reports one
        ActivityUtils.showLoading(activity, "again", true, 5000L) { timedOut++ }
        // The dismiss comes after 500 ms, well before the 5000 ms timeout. Ten seconds of idling
        // then shows no callback follows, so timedOut stays at 1.
        ActivityUtils.dismissDelayed(activity, 500L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(ActivityUtils.isShowing(activity))
        assertEquals(1, timedOut)
    }

    @Test
    fun aDelayedLoadingDismissedBeforeItsDelayNeverShows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This two-argument form takes only a delay, 500 ms here. Dismissing at once and idling a
        // second leaves nothing showing.
        ActivityUtils.showLoading(activity, 500L)
        ActivityUtils.dismissLoading(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(ActivityUtils.isShowing(activity))
    }
}
