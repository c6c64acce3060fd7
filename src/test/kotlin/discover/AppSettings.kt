package discover

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import java.time.Duration

/** Test set-up shared by this part's tests. */
object AppSettings {
    /** A signed-in user for the Application's own hosts: UserCenter keeps the API token. */
    fun signIn() = KeyValueStore.getInstance().put("api_authorization", "token")

    /**
     * Runs the main looper until done() holds, for at most ten seconds; with a step, its clock
     * moves on by that much each round (for results posted with a delay).
     */
    fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the text views in a view tree, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Whether the view is drawn with room on the screen (not 0 px tall, not pushed off it). */
    fun onScreen(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    /**
     * Taps a view as a user can, through the laid-out screen: it must be shown, measured and wholly
     * inside the window (a layout that hides it or gives it no room fails the test).
     */
    fun tap(view: View) {
        waitFor(Duration.ofMillis(20)) { view.isLaidOut && !view.isLayoutRequested }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val window = view.rootView
        assertTrue("not on the screen: $view ${view.width}x${view.height}@${at[0]},${at[1]}",
            view.isShown && view.width > 0 && view.height > 0 && at[0] >= 0 && at[1] >= 0 &&
                at[0] + view.width <= window.width && at[1] + view.height <= window.height)
        view.performClick()
    }

    /** The laid-out row of a list at an adapter position, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
