/*
 * Provides two independent loading indicators. The static calls keep at most one dialog in a
 * shared static field: show first hides any existing dialog, then builds a transparent dialog that
 * holds a spinner. hide clears the field before dismissing. An instance adds a full-screen
 * clickable frame with a centred spinner to its activity's content view on demand, then shows,
 * hides or recolors it.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;

/**
 * Loading indicators. The static calls show one app-wide loading dialog at a time; an instance
 * lays a full-screen loading cover over its activity's content, which also swallows touches.
 */
public class LoadingHelper {
    /**
     * Read and written under the class lock in show, hide and isShowing.
     */
    private static Dialog dialog;

    private final Activity activity;
    private FrameLayout cover;
    private int color = Color.TRANSPARENT;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the loading dialog (cancelable), replacing one already shown. */
    public static void show(Context context) {
        show(context, true);
    }

    public static synchronized void show(Context context, boolean cancelable) {
        hide();
        // Showing a dialog on a finishing or destroyed activity would fail, so this returns with
        // nothing shown. The earlier dialog has already been hidden by then.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Dialog d = new Dialog(context);
        d.setCancelable(cancelable);
        // Touches outside never close the dialog. Back closes it only when cancelable is true.
        d.setCanceledOnTouchOutside(false);
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(context);
        d.setContentView(indicator);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.show();
        dialog = d;
    }

    /** Closes the loading dialog, if one is shown. */
    public static synchronized void hide() {
        Dialog d = dialog;
        // The field is cleared first, so even a failed dismiss leaves no stale dialog in it.
        dialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window went away with its activity
            }
        }
    }

    public static void dismiss() {
        hide();
    }

    public static synchronized boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setColorRes(@ColorRes int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        if (cover != null) {
            cover.setBackgroundColor(color);
        }
    }

    /** Shows or hides the cover over the activity's content. */
    public void setLoading(boolean loading) {
        // A cover that has been detached from its parent is rebuilt rather than reused.
        if (loading && (cover == null || cover.getParent() == null)) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            cover = new FrameLayout(activity);
            cover.setBackgroundColor(color);
            // Clickable, so taps stop at the cover instead of reaching the views beneath it.
            cover.setClickable(true);
            cover.addView(new AVLoadingIndicatorView(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(cover, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (cover != null) {
            cover.setVisibility(loading ? FrameLayout.VISIBLE : FrameLayout.GONE);
            if (loading) {
                // Brought to the front so that views added after the cover do not draw over it.
                cover.bringToFront();
            }
        }
    }

    public boolean isLoading() {
        return cover != null && cover.getParent() != null && cover.getVisibility() == FrameLayout.VISIBLE;
    }
}
