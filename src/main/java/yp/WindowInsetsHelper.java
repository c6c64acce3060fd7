/*
 * Lets the window draw behind the system bars and pads a view so its content stays clear of them.
 */
package yp;

import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/** Lays the window edge to edge and pads the view by the system bars. */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void apply(View view, Window window) {
        // Does nothing if view or window is null.
        if (view == null || window == null) return;
        WindowCompat.setDecorFitsSystemWindows(window, false);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding is replaced rather than added to, so each new insets pass sets it afresh and
            // the view's earlier padding is lost.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Returned unconsumed, so children still receive the insets.
            return insets;
        });
    }
}
