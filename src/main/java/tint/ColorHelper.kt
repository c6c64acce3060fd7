/*
 * Resolves a color resource against the activity and passes it to StatusBarUtil for the activity's
 * window.
 */
package tint

import android.app.Activity
import androidx.core.content.ContextCompat
import app.ui.StatusBarUtil

/** Tints the activity's status bar. */
class ColorHelper(private val activity: Activity) {
    fun setColor(colorRes: Int) {
        StatusBarUtil.setStatusBarColor(activity.window, ContextCompat.getColor(activity, colorRes))
    }
}
