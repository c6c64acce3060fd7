package anim

import android.view.View

/** Fades the view in, then runs [end]. */
fun View.show(end: (() -> Unit)? = null) {
    visibility = View.VISIBLE
    alpha = 0f
    animate().alpha(1f).withEndAction { end?.invoke() }.start()
}

/** Fades the view out and leaves it gone. */
fun View.hide() {
    animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
}
