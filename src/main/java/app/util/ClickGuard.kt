package app.util

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

    /** GONE when [gone], else VISIBLE. */
    @JvmStatic
    fun gone(view: View?, gone: Boolean) = setGone(view, gone)

    /** True when the context is null or its activity is finishing or destroyed. */
    @JvmStatic
    fun isActivityDestroyed(context: Context?): Boolean = ClickUtils.isActivityDestroyed(context)

    /** Ads stay off where they cannot be shown: for a context whose activity is gone. */
    @JvmStatic
    fun isAdDisabled(context: Context?): Boolean = ClickUtils.isActivityDestroyed(context)

    @JvmStatic
    fun createPopupMenu(context: Context, anchor: View, @MenuRes menuRes: Int): PopupMenu =
        ClickUtils.createPopupMenu(context, anchor, menuRes)

    @JvmStatic
    fun applyRefreshStyle(layout: SwipeRefreshLayout?) = ClickUtils.applyRefreshStyle(layout)

    @JvmStatic
    fun setupRefreshLayout(layout: SwipeRefreshLayout?) = ClickUtils.applyRefreshStyle(layout)
}
