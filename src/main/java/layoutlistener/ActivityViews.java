package layoutlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Watches an activity's content for the soft keyboard opening and closing. */
public final class ActivityViews {
    public interface KeyboardListener {
        void onKeyboardChanged(boolean show);
    }

    private ActivityViews() {
    }

    /** Calls the listener each time the keyboard shows or hides (visible height drops by over a quarter). */
    public static void observeKeyboard(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] shown = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = root.getRootView().getHeight();
            boolean show = height > 0 && height - r.height() > height / 4;
            if (show != shown[0]) {
                shown[0] = show;
                listener.onKeyboardChanged(show);
            }
        });
    }
}
