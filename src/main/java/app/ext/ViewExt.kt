package app.ext

import android.view.View
import app.ui.ClickUtils
import core.AppContext

/** Pixels for a length in dp, rounded. */
val Float.dp: Int
    get() = (this * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dpOf")
fun Float.dp(): Int = this.dp

fun dp(value: Float): Int = value.dp

fun View.isFastClick(): Boolean = ClickUtils.isFastClick(this)

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** GONE when [gone], else VISIBLE. */
fun View.setGone(gone: Boolean) = setVisible(!gone)

/** True when the activity is null, finishing or destroyed. */
fun android.app.Activity?.isActivityDestroyed(): Boolean = ClickUtils.isActivityDestroyed(this)

/** VISIBLE when [visible], else GONE. */
fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

fun View.isClickTooFast(): Boolean = isFastClick()
