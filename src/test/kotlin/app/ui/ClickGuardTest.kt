/*
 * Checks the shared tap window with Robolectric's system clock. ClickUtils.isFastClick,
 * ClickGuard.isFastClick and isFastDoubleClick all read the same last-accepted tap time. With
 * window W, a tap at 5000 ms passes and one at 5000+W−1 is refused. One at exactly 5000+W passes,
 * because the window counts from the last accepted tap, and a tap straight after that one is
 * refused.
 */
package app.ui

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.util.ClickGuard
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClickGuardTest {
    @Test
    fun aSecondTapInsideTheWindowIsRefusedAndOneAfterItPasses() {
        val view = View(RuntimeEnvironment.getApplication())
        // The test expects the first tap on this view to pass, five seconds into the clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertFalse(ClickUtils.isFastClick(view))
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtils.CLICK_WINDOW_MS - 1))
        // every guard shares the one window, and a refused tap does not move it
        assertTrue(ClickGuard.isFastClick(view))
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertFalse(ClickUtils.isFastDoubleClick(view))
        assertTrue(ClickUtils.isFastClick(view))
    }
}
