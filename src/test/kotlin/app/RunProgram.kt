package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ContentServerRule
import java.io.File
import java.time.Duration

/**
 * The run command (see README): starts the program as Android would, under Robolectric. The
 * Application comes up through the manifest, then the launcher activity, or the activity named by
 * -Drun.activity=CLASS with -Drun.extras=key=value,...; it runs the program's time forward (main
 * looper and background work, a few seconds at most per screen) and follows the screens it opens,
 * prints the visible screen's view tree (each view's size and place in the window) and writes
 * target/screen.png. The content server stand-in (stubs/server) runs for it on a free port, and
 * the app's settings point at it. Not a test: surefire runs it only when named with -Dtest=RunProgram.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RunProgram {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        println("content server: ${System.getProperty(ContentServerRule.HOST)}")
        val named = System.getProperty("run.activity")?.takeIf { it.isNotBlank() }
        val intent = if (named != null) {
            Intent().setClassName(app, named)
        } else {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        }
        if (intent == null) {
            println("no launcher activity in the manifest yet and none named with -Drun.activity")
            return
        }
        System.getProperty("run.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (k, v) = it.split('=', limit = 2)
            intent.putExtra(k, v)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().get()
        runOn(activity)
        // follow the screens that the activity starts by itself, as Android would
        repeat(5) {
            val next = shadowOf(activity).peekNextStartedActivity() ?: return@repeat
            if (next.component == null) return@repeat
            shadowOf(activity).nextStartedActivity
            println("started: ${next.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            val nextCls = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(nextCls, next).setup().get()
            runOn(activity)
        }
        println("screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        dump(root, 0)
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screen.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${out.absolutePath}")
    }

    companion object {
        @ClassRule
        @JvmField
        val contentServer = ContentServerRule()
    }

    /**
     * Runs the program's time forward (main looper and background work) until the activity opens
     * another screen, for at most 5 s; a permission request is answered "allow", as a user would.
     */
    private fun runOn(a: Activity) {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val next = shadowOf(a).peekNextStartedActivity()
            if (next == null) Thread.sleep(20)
            else if (next.action != "android.content.pm.action.REQUEST_PERMISSIONS") return
            else {
                val asked = shadowOf(a).lastRequestedPermission
                shadowOf(a).nextStartedActivity
                println("permission asked: ${asked.requestedPermissions.joinToString()} (allowed)")
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            }
        }
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        println("  ".repeat(depth) + v.javaClass.name + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: "") +
            " ${v.width}x${v.height}@${at[0]},${at[1]}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
