package screen

import android.content.Context
import android.os.Build

/** What the screen allows: a tall full-screen UI, and drawing into the display cutout. */
interface ScreenConfig {
    fun isFullScreenUI(): Boolean
    fun canCutFullScreen(): Boolean

    /** The device's answer: taller than 16:9 is a full-screen UI; cutout mode exists from API 28. */
    class Device(private val context: Context) : ScreenConfig {
        override fun isFullScreenUI(): Boolean {
            val metrics = context.resources.displayMetrics
            return maxOf(metrics.widthPixels, metrics.heightPixels) * 9 > minOf(metrics.widthPixels, metrics.heightPixels) * 16
        }

        override fun canCutFullScreen(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }
}
