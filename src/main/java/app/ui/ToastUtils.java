/*
 * Shows toasts through a single path. Every overload resolves string resources through the
 * application context and hands the text and duration to showToastOnMain. That method runs a task
 * which cancels the previous toast and shows the new one, so a new message replaces the visible
 * one instead of queuing behind it.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.bridge.AnalyticsBridge;
import core.AppContext;
import locator.ServiceLocator;
import task.Task3;

public class ToastUtils {
    
    /**
     * The most recent toast, kept so the next call can cancel it.
     */
    private static Toast lastToast;

    /**
     * The resource is resolved with the application context, not the one passed in; the passed
     * context is used only to build the toast.
     */
    public static void showLongRes(Context context, @StringRes int resId) {
        showLong(context, AppContext.get().getString(resId));
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortRes(Context context, @StringRes int resId) {
        showShort(context, AppContext.get().getString(resId));
    }

    public static void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int length) {
        showToastOnMain(context, message, length, false);
    }

    public static void showToastOnMain(Context context, String message, int length, boolean debugOnly) {
        // The work is handed to the common ThreadUtils task runner with both delay arguments set
        // to 0.
        com.calrolin.common.utils.ThreadUtils.runTask(new Task3() {
            @Override
            public void execute() {
                // When debugOnly is set, the toast is dropped unless the analytics bridge from the
                // service locator reports debug mode. showToast always passes false, so the other
                // overloads never reach this check.
                if (debugOnly) {
                    AnalyticsBridge bridge = ServiceLocator.get(AnalyticsBridge.class);
                    if (!bridge.isDebug()) {
                        return;
                    }
                }
                try {
                    // Cancelling first means a rapid series of calls shows only the latest
                    // message.
                    if (lastToast != null) {
                        lastToast.cancel();
                    }
                    lastToast = Toast.makeText(context, message, length);
                    lastToast.show();
                } catch (Exception e) {
                    // If the given context fails to make or show a toast, the application context
                    // is used instead. This fallback toast is not stored in lastToast, so the next
                    // call cannot cancel it.
                    Toast.makeText(AppContext.get(), message, length).show();
                }
            }
        }, 0L, 0L);
    }

    public static void show(Context context, String message) {
        showShort(context, message);
    }

    public static void show(Context context, @StringRes int resId) {
        showShortRes(context, resId);
    }

    public static void show(Context context, String message, int length) {
        showToast(context, message, length);
    }

    public static void showText(Context context, String message) {
        showShort(context, message);
    }

    public static void showRes(Context context, @StringRes int resId) {
        showShortRes(context, resId);
    }
}
