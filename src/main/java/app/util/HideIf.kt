package app.util

import android.view.View

/** GONE when [hide], else VISIBLE. */
fun View.hideIf(hide: Boolean) {
    visibility = if (hide) View.GONE else View.VISIBLE
}
