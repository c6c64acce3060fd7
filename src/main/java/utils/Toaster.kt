/*
 * Shows text briefly; @JvmStatic lets Java call Toaster.show directly.
 */
package utils

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object Toaster {
    @JvmStatic
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
