/*
 * Two helpers, each showing a short toast through the app-wide context: one shows the add-failed
 * text, the other the saved text.
 */
package app.bookmark.ui

import android.widget.Toast
import com.calrolin.collection.R
import core.AppContext

object ToastHelper {
    fun showDefaultToast() {
        Toast.makeText(
            AppContext.get(),
            AppContext.get().getString(R.string.bookmark_add_failed),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showAltToast() {
        Toast.makeText(
            AppContext.get(),
            AppContext.get().getString(R.string.bookmark_saved),
            Toast.LENGTH_SHORT
        ).show()
    }
}
