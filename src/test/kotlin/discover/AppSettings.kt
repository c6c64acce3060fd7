package discover

import android.os.Looper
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
}
