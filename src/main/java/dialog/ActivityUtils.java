/*
 * Keeps at most one loading dialog per activity in a map from activity to dialog, which lets a new
 * show replace the old dialog, lets dismiss find it from any context wrapped around the activity
 * and lets a timeout check that its dialog is still current. Every post goes through one
 * main-thread handler; a delayed show is tagged with its activity as token so dismiss can cancel
 * it. The many showX and dismissX methods all end in Builder.show or dismiss.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per activity: an indicator with an optional message. A timeout closes it
 * and runs the timeout callback; dismiss calls close it, at once or after a delay.
 */
public final class ActivityUtils {
    /**
     * Weak keys let an entry go once its activity is collected, and purgeDestroyed also drops
     * destroyed activities on every show; each value is the dialog that show last stored for that
     * key.
     */
    private static final Map<Activity, Dialog> DIALOGS = new WeakHashMap<>();
    /**
     * Shared by every post in this class; messages posted with an activity as token can be removed
     * with removeCallbacksAndMessages(activity).
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityUtils() {
    }

    /** Builds and shows a loading dialog. */
    public static final class Builder {
        private final Activity activity;
        private CharSequence message;
        private boolean cancelable = true;
        private long timeoutMs;
        private Runnable onTimeout;

        /**
         * activity is null when builder got a context that wraps no activity; show then returns
         * null.
         */
        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Closes the dialog after this long (0: never) and runs the timeout listener. */
        public Builder setTimeout(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setOnTimeoutListener(Runnable onTimeout) {
            this.onTimeout = onTimeout;
            return this;
        }

        /** Shows the dialog in place of one the activity already shows; null when the activity is gone. */
        public Dialog show() {
            // callers may show it from a background thread; it is shown on the main thread then
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Re-runs show on the main thread with the same builder; the caller gets null, not
                // the dialog shown later, and this untagged post is not cancelled by dismiss.
                MAIN.post(this::show);
                return null;
            }
            if (!isActive(activity)) {
                return null;
            }
            // Closes the activity's current dialog first and, through its
            // removeCallbacksAndMessages, cancels any delayed show queued for this activity.
            dismiss(activity);
            Dialog dialog = new Dialog(activity);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // 20 dp in pixels, truncated: density 2.0 gives 40 px of padding and a 20 px corner
            // radius, density 2.625 gives 52.5 cut to 52.
            int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(pad / 2f);
            box.setBackground(bg);
            box.addView(new AVLoadingIndicatorView(activity));
            if (!TextUtils.isEmpty(message)) {
                TextView text = new TextView(activity);
                text.setText(message);
                text.setTextColor(Color.WHITE);
                text.setPadding(0, pad / 2, 0, 0);
                box.addView(text);
            }
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                // Clears the default window background so only the rounded translucent box shows.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCancelable(cancelable);
            // Touches outside never close it; with cancelable true the back key still can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(d -> {
                // Removes the entry only if it still points at this dialog: a replaced dialog's
                // dismiss callback can arrive after the new dialog is stored, and must not drop
                // it.
                if (DIALOGS.get(activity) == dialog) {
                    DIALOGS.remove(activity);
                }
            });
            dialog.show();
            purgeDestroyed();
            DIALOGS.put(activity, dialog);
            if (timeoutMs > 0) {
                // Posted without a token, so dismiss does not cancel it; the identity check makes
                // it a no-op if the dialog was closed or replaced first. Example: timeout 3000 and
                // the user backs out at 1000, so the entry is gone and onTimeout never runs.
                MAIN.postDelayed(() -> {
                    if (DIALOGS.get(activity) == dialog) {
                        dismiss(activity);
                        if (onTimeout != null) {
                            onTimeout.run();
                        }
                    }
                }, timeoutMs);
            }
            return dialog;
        }
    }

    private static void purgeDestroyed() {
        Iterator<Activity> it = DIALOGS.keySet().iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a == null || a.isDestroyed()) {
                it.remove();
            }
        }
    }

    /**
     * Walks the ContextWrapper chain down to the first Activity; Activity is itself a
     * ContextWrapper, so it is tested inside the loop. An application context or any other
     * non-wrapper base gives null.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Builder builder(Context context) {
        return new Builder(activityOf(context));
    }

    public static Builder buildLoading(Context context) {
        return builder(context);
    }

    public static Builder with(Context context) {
        return builder(context);
    }

    public static boolean isActive(Context context) {
        Activity activity = activityOf(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isDestroyed(Context context) {
        return !isActive(context);
    }

    /** True while the activity shows a loading dialog. */
    public static boolean isShowing(Context context) {
        Dialog dialog = DIALOGS.get(activityOf(context));
        return dialog != null && dialog.isShowing();
    }

    /**
     * Each shorter overload fills in defaults down to this one: no message, cancelable true,
     * timeout 0 and no callback.
     */
    public static Dialog showLoading(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return builder(context).setMessage(message).setCancelable(cancelable).setTimeout(timeoutMs)
                .setOnTimeoutListener(onTimeout).show();
    }

    public static Dialog showLoading(Context context, CharSequence message, boolean cancelable) {
        return showLoading(context, message, cancelable, 0, null);
    }

    public static Dialog showLoading(Context context, boolean cancelable) {
        return showLoading(context, null, cancelable);
    }

    public static Dialog showLoading(Context context) {
        return showLoading(context, true);
    }

    /** Shows the loading dialog after the delay, if the activity is still there. */
    public static void showLoading(Context context, long delayMs) {
        // The activity is the token, so a dismiss for that activity cancels the pending show, and
        // at run time the show checks again that the activity is active; with no activity the
        // token is null and the later show returns null.
        MAIN.postAtTime(() -> showLoading(context), activityOf(context), SystemClock.uptimeMillis() + delayMs);
    }

    public static Dialog showMessage(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return showLoading(context, message, cancelable, timeoutMs, onTimeout);
    }

    public static Dialog showProgress(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return showLoading(context, message, cancelable, timeoutMs, onTimeout);
    }

    public static Dialog showProgressDialog(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return showLoading(context, message, cancelable, timeoutMs, onTimeout);
    }

    public static Dialog showToast(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return showLoading(context, message, cancelable, timeoutMs, onTimeout);
    }

    public static Dialog showToastWithRetry(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        return showLoading(context, message, cancelable, timeoutMs, onTimeout);
    }

    /** Closes the activity's loading dialog now. */
    public static void dismiss(Context context) {
        Activity activity = activityOf(context);
        if (activity != null) {
            // Guarded because a null token would remove every callback and message on the shared
            // main handler, including other activities' timeouts and delayed work.
            MAIN.removeCallbacksAndMessages(activity);
        }
        // The entry is removed before dismissing, so the map is cleared even when dismiss throws.
        Dialog dialog = activity == null ? null : DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
    }

    public static void dismissLoading(Context context) {
        dismiss(context);
    }

    public static void releaseLoading(Context context) {
        dismiss(context);
    }

    /** Closes the activity's loading dialog after the delay. */
    public static void dismissDelayed(Context context, long delayMs) {
        // Not tagged with a token, so a later dismiss does not cancel it; it closes whatever
        // dialog the activity shows when it runs, even one shown after this call.
        MAIN.postDelayed(() -> dismiss(context), delayMs);
    }

    public static void dismissLoading(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    public static void hideLoading(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    public static void dismissProgress(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    public static void dismissProgressDialog(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    /**
     * Like the aliases above it, this only schedules a dismiss after delayMs and returns at once
     * without blocking the thread.
     */
    public static void delay(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    public static void restartAfter(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }

    public static void sleepSafely(Context context, long delayMs) {
        dismissDelayed(context, delayMs);
    }
}
