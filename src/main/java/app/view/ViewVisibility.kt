package app.view

import android.view.View

/** Shows the view when visible is true, else hides it (GONE). */
fun applyVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
