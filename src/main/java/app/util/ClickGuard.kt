package app.util

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.ext.dp
import app.ui.ClickUtils
import com.google.android.material.tabs.TabLayout

/** Tap guard and view helpers for Kotlin callers; taps share the window of [ClickUtils]. */
object ClickGuard {
    @JvmStatic
    fun isFastClick(view: View?): Boolean = ClickUtils.isFastClick()

    @JvmStatic
    fun isTooFast(view: View?): Boolean = ClickUtils.isFastClick()

    @JvmStatic
    fun isRapidClick(view: View?): Boolean = ClickUtils.isFastClick()

    @JvmStatic
    fun isRepeatedClick(view: View?): Boolean = ClickUtils.isFastClick()

    /** VISIBLE when [visible], else GONE. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun updateVisibility(view: View?, visible: Boolean) = setVisible(view, visible)

    /** GONE when [gone], else VISIBLE. */
    @JvmStatic
    fun setGone(view: View?, gone: Boolean) = setVisible(view, !gone)

    @JvmStatic
    fun dp(value: Float): Int = value.dp

    @JvmStatic
    fun dpToPx(value: Float): Int = value.dp

    @JvmStatic
    fun dp2px(value: Float): Int = value.dp

    /** Sets the typeface style (Typeface.NORMAL, BOLD, ...) of the tab's text. */
    @JvmStatic
    fun guard(tab: TabLayout.Tab?, style: Int) {
        val tabView = tab?.view ?: return
        for (i in 0 until tabView.childCount) {
            (tabView.getChildAt(i) as? TextView)?.setTypeface(Typeface.create(Typeface.DEFAULT, style), style)
        }
    }
}
