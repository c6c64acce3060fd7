/*
 * Guards against repeated taps with one shared time window and tells whether a context's activity
 * is gone. Most other methods are aliases that forward to isFastClick, isActivityDestroyed,
 * getDimen, applyRefreshStyle or createPopupMenu. The window lives in one static field, so every
 * view and screen shares it: a tap accepted anywhere refuses taps everywhere for the next half
 * second. The resource helpers read through the application context from AppContext.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.style.personal.R;

import core.AppContext;

/**
 * Tap guard and small view helpers. A tap counts as "fast" when it comes within
 * {@link #CLICK_WINDOW_MS} of the last accepted tap; such a tap is refused and does not move
 * the window.
 */
public final class ClickUtils {
    public static final long CLICK_WINDOW_MS = 500L;
    /**
     * Starts one full window in the past so the very first tap is accepted, even at clock value 0:
     * 0 - (-500) = 500, which is not below the window.
     */
    private static long lastClickTime = -CLICK_WINDOW_MS;

    private ClickUtils() {
    }

    /** True for a tap inside the window of the last accepted one. */
    public static synchronized boolean isFastClick() {
        // The class lock makes the read and update of lastClickTime one step across threads;
        // elapsedRealtime counts from boot, so changing the wall clock cannot open or close the
        // window.
        long now = SystemClock.elapsedRealtime();
        // the clock never runs back on a device; a test's fresh clock starts a new window
        if (now >= lastClickTime && now - lastClickTime < CLICK_WINDOW_MS) {
            return true;
        }
        // Only an accepted tap moves the window. With taps at 1000, 1300 and 1600 ms, 1000 is
        // accepted, 1300 is refused (300 < 500) and leaves the start at 1000, and 1600 (600 later)
        // is accepted.
        lastClickTime = now;
        return false;
    }

    /**
     * The argument is ignored; this and the overloads below all use the one shared window.
     */
    public static boolean isFastClick(View view) {
        return isFastClick();
    }

    public static boolean isFastClick(Context context) {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastClick();
    }

    public static boolean shouldIgnoreClick(View view) {
        return isFastClick();
    }

    public static boolean isRepeatedClick(Context context) {
        return isFastClick();
    }

    /** The Activity behind a context, or null. */
    private static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so the check sits inside the loop. Each pass
        // unwraps one layer, and a context that is no wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when the context is null or its activity is finishing or destroyed. */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context with no activity behind it, such as the application context, counts as alive
        // and gives false.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isFinishing(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityDead(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isInvalid(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isInvalidContext(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityUnavailable(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isBlocked(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean shouldSkip(Context context) {
        return isActivityDestroyed(context);
    }

    /** Its callers leave when this is true: true when the activity is gone (as isActivityDestroyed). */
    public static boolean isActivityAlive(Context context) {
        return isActivityDestroyed(context);
    }

    /**
     * True for a live activity or a context with no activity, false for null.
     */
    public static boolean isValid(Context context) {
        return !isActivityDestroyed(context);
    }

    public static boolean isActive(Context context) {
        return !isActivityDestroyed(context);
    }

    public static void finishActivity(Activity activity) {
        // A null activity counts as destroyed, so finish is skipped for it and for one already
        // finishing.
        if (!isActivityDestroyed(activity)) {
            activity.finish();
        }
    }

    public static int getDimen(@DimenRes int resId) {
        // getDimensionPixelSize rounds to whole pixels, keeping any non-zero size at least one
        // pixel.
        return AppContext.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dimenPx(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int dimenToPx(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int getDimenPx(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int getDimenPixels(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int getDimension(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPx(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPixel(@DimenRes int resId) {
        return getDimen(resId);
    }

    public static String getString(@StringRes int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // A drawable's bounds start empty, so they are set to its intrinsic size for drawing
            // as it is; a drawable with no intrinsic size, such as a plain colour, reports -1
            // here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /** A popup menu on the anchor, inflated from the menu resource and shown. */
    public static PopupMenu createPopupMenu(Context context, View anchor, @MenuRes int menuRes) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(menuRes);
        menu.show();
        return menu;
    }

    public static PopupMenu showPopup(Context context, View anchor, @MenuRes int menuRes) {
        return createPopupMenu(context, anchor, menuRes);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        // Passing null also makes the view unclickable, which setOnClickListener alone would not
        // do.
        view.setClickable(listener != null);
    }

    /** The app's colours on the refresh spinner. */
    public static void applyRefreshStyle(SwipeRefreshLayout layout) {
        // A null layout is ignored, so callers need no check.
        if (layout != null) {
            layout.setColorSchemeResources(R.color.refresh_scheme_1, R.color.refresh_scheme_2);
        }
    }

    public static void setupRefreshLayout(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void setupSwipeRefresh(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void initRefreshLayout(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void styleRefreshLayout(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void applyStyle(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void applyRipple(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void applySwipeStyle(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void applyDebounce(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    public static void setup(SwipeRefreshLayout layout) {
        applyRefreshStyle(layout);
    }

    /**
     * Twelve ARGB colours; colorFor indexes them by hash, so their order decides which text gets
     * which colour.
     */
    private static final int[] AVATAR_COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F
    };

    /** A colour picked by the text: the same text always gets the same colour. */
    public static int colorFor(String text) {
        int hash = text == null ? 0 : text.hashCode();
        // floorMod keeps the index in 0..11 even for a negative hash: -1 gives 11, where -1 % 12
        // would give -1 and throw. Null text uses hash 0 and the first colour.
        return AVATAR_COLORS[Math.floorMod(hash, AVATAR_COLORS.length)];
    }
}
