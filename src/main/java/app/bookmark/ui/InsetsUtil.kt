/*
 * Makes a view's inset handling follow only the on-screen keyboard. Each dispatch builds fresh
 * insets that hold nothing but the keyboard height as the bottom system-bar inset.
 */
package app.bookmark.ui

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

public object InsetsUtil {

    // Replaces the system-bar insets with the keyboard height at the bottom
    public fun installInsetsListener(root: View?): Unit? = root?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
            it.setFitsSystemWindows(true)

            val metaState = insets.getInsets(WindowInsetsCompat.Type.ime())

            val systemInsetBuilder = WindowInsetsCompat.Builder()

            // Example: an 800 px keyboard gives systemBars (0,0,0,800), and the top inset is
            // dropped. With the keyboard hidden, all four values are 0.
            val systemInsets = systemInsetBuilder.setInsets(
                WindowInsetsCompat.Type.systemBars(),
                Insets.of(0, 0, 0, metaState.bottom),
            ).build()

            ViewCompat.onApplyWindowInsets(v, systemInsets)

            systemInsets
        }
    }
}
