package discover

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

    /** A tap as a user makes it: only on a view that is drawn on the screen. */
    fun tap(view: View) {
        assertTrue("not on the screen: $view", onScreen(view))
        view.performClick()
    }
}
