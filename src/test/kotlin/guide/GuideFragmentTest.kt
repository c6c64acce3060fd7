/*
 * Drives the three-page guide pager inside a bare FragmentActivity at a fixed phone size. It
 * checks how the skip button, the circle indicator and the finish callback follow the current
 * page. Each test gets a fresh activity and fragment from open, along with a counter that the
 * fragment's finish callback increments, so a test can assert exactly how many times the guide
 * finished.
 */
package guide

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.bratelio.sticker.moudle.guide.GuideCircleIndicatorView
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GuideFragmentTest {
    private fun open(): Pair<FragmentActivity, IntArray> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A one-element array holds the count, so the callback lambda can change it and the test
        // can read it afterwards.
        val finished = intArrayOf(0)
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, GuideFragment().also { it.setOnFinish { finished[0]++ } })
            .commitNow()
        // commitNow attaches the fragment's views right away. Idling then runs posted work, so the
        // pager has its adapter and pages before the test reads them.
        ShadowLooper.idleMainLooper()
        return activity to finished
    }

    @Test
    fun lastPageHidesSkipAndIndicatorAndItsButtonFinishes() {
        val (activity, finished) = open()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)!!
        val skip = activity.findViewById<View>(R.id.skip_button)!!
        val indicator = activity.findViewById<GuideCircleIndicatorView>(R.id.indicator)!!
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, skip.visibility)

        // Passing false jumps straight to page 1 without animation. The idle delivers the
        // page-change callback that moves the indicator.
        pager.setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        assertEquals(1, indicator.selectIndex)
        assertEquals(View.VISIBLE, skip.visibility)

        // Page 2 is the last of the three pages. Reaching it hides both the skip button and the
        // indicator, but it does not finish the guide by itself.
        pager.setCurrentItem(2, false)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, skip.visibility)
        assertEquals(View.GONE, indicator.visibility)
        assertEquals(0, finished[0])
        // The next button on the last page finishes the guide exactly once.
        AppSettings.tap(activity.findViewById(R.id.next_button)!!)
        assertEquals(1, finished[0])
    }

    @Test
    fun skipFinishesFromTheFirstPage() {
        val (activity, finished) = open()
        // Skip works from page 0 with no paging first.
        AppSettings.tap(activity.findViewById(R.id.skip_button)!!)
        assertEquals(1, finished[0])
    }
}
