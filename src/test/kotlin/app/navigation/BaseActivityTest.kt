/*
 * Uses Page, a BaseActivity that exposes setLoading, to check two behaviors. DeepLinkRouter's
 * current holder follows whichever page resumed last. setLoading(true) appends a visible cover to
 * the content view, and setLoading(false) hides that same view instead of removing it.
 */
package app.navigation

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class Page : BaseActivity() {
    fun loading(on: Boolean) = setLoading(on)
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun theLatestResumedPageHoldsTheRouterAndLoadingCoversItsContent() {
        val first = Robolectric.buildActivity(Page::class.java).setup()
        val second = Robolectric.buildActivity(Page::class.java).setup().get()
        assertSame(second, DeepLinkRouter.getCurrentHolder())
        // The first page is paused and resumed after the second one started, so resume order, not
        // creation order, decides the holder.
        first.pause().resume()
        assertSame(first.get(), DeepLinkRouter.getCurrentHolder())

        val content = second.findViewById<ViewGroup>(android.R.id.content)!!
        val before = content.childCount
        second.loading(true)
        // The cover is taken as the last child of content, so the loading view must be appended
        // after the existing content.
        val cover = content.getChildAt(content.childCount - 1)
        assertEquals(before + 1, content.childCount)
        assertEquals(View.VISIBLE, cover.visibility)
        second.loading(false)
        assertEquals(View.GONE, cover.visibility)
    }
}
