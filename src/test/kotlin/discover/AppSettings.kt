package discover

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
}
