/*
 * Makes a window's status bar translucent and colors the decor behind it, and reads the status bar
 * height. The static initializer looks up an optional Window method by reflection once, when the
 * class loads. If the method is absent, the field stays null and the dark-icon step does nothing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import core.AppContext;
import analytics.Analytics;
import logging.Logger2;

public class StatusBarUtil {
    /**
     * Null when the platform's Window class lacks the method. The lookup is cached here, so
     * reflection runs only once.
     */
    private static Method setDarkIconMethod;
    static {
        try {
            Class<?> wc = Class.forName("android.view.Window");
            setDarkIconMethod = wc.getMethod("romUI_setDarkStatusIcon", boolean.class);
        } catch (ClassNotFoundException e) {
            Logger2.log("StatusBarUtil", "Exception : " + e.toString());
        } catch (NoSuchMethodException e) {
            Logger2.log("StatusBarUtil", "Exception : " + e.toString());
        }
    }
    @TargetApi(19)
    private static void setTranslucentStatus(Window window) {
        if (window == null) return;
        // Translucent status lets the window draw behind the status bar, which is why
        // setStatusBarColor colors the decor view rather than the bar itself.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setDarkIcon(window, true);
    }
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, and getDimensionPixelSize then
        // throws.
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    public static boolean isSupported() {
        // Always true, so setStatusBarColor never returns early.
        return true;
    }
    private static void setDarkIcon(Window window, boolean darkIcon) {
        try {
            if (setDarkIconMethod != null) {
                // Invocation errors are only logged, so the color change that follows still runs.
                setDarkIconMethod.invoke(window, darkIcon);
            }
        } catch (Exception e) {
            Logger2.log("StatusBarUtil", "Exception : " + e.toString());
        }
    }
    public static void setStatusBarColor(Window window, int color) {
        if (!isSupported()) return;
        setTranslucentStatus(window);
        // A failure while setting the background is reported to analytics rather than thrown.
        try {
            window.getDecorView().setBackgroundColor(color);
        } catch (Exception e) {
            Analytics.report(AppContext.get(), e);
        }
    }
}
