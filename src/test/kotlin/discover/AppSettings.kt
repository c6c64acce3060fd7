package discover

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.RemoteConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.KeyValueStore
import java.time.Duration

/** Test set-up shared by this part's tests. */
object AppSettings {
    /** A signed-in user for the Application's own hosts: UserCenter keeps the API token. */
    fun signIn() = KeyValueStore.getInstance().put("api_authorization", "token")

    /** Runs body with these remote config values over the app's defaults, then puts the defaults back. */
    fun withConfig(vararg values: Pair<String, Any>, body: () -> Unit) {
        val config = FirebaseRemoteConfig.getInstance().also { RemoteConfigLoader.getInstance() } // its defaults first
        val saved = config.all.mapValues { it.value.asString() as Any }
        config.setDefaultsAsync(saved + values)
        try { body() } finally { config.setDefaultsAsync(saved) }
    }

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
     * Taps a view as a finger would: a touch at its centre goes to its window's root, so only a view
     * that is laid out with a size inside the window, and not under another view that takes the
     * touch, gets it. Tests that use it run at a phone's size (qualifiers w360dp-h640dp-xxhdpi).
     */
    fun tap(view: View) {
        val root = view.rootView
        // frames are drawn before a finger lands: a scroll under way (a pager turning to the
        // selected page) runs on with them, and the click guard's window (500 ms) after an
        // earlier tap passes, as before a user's next tap
        val frame = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            root.draw(frame)
        }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        assertTrue("not laid out on screen: $view", view.isShown && view.width > 0 && view.height > 0 &&
            x in 0f..root.width.toFloat() && y in 0f..root.height.toFloat())
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** WhatsApp installed on the device. */
    fun installWhatsApp() = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.whatsapp"
        applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
    })

    /** The request to add a pack that an activity sends WhatsApp, once it has (its other starts skipped). */
    fun whatsAppAddRequest(activity: Activity, step: Duration = Duration.ZERO): Intent {
        var request: Intent? = null
        waitFor(step) {
            request = request ?: generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == "com.whatsapp.intent.action.ENABLE_STICKER_PACK" }
            request != null
        }
        return request!!
    }

    /** The laid-out row of a list at an adapter position, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
