// Stand-in helper shared by the ad SDK stand-ins under stubs/android (AdMob, AppLovin MAX, Pangle,
// Mintegral, Vungle): the placeholder ad views they show, and posting of SDK callbacks to the main
// looper. No network: every load answers with a placeholder.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

public final class AdViews {
    public static final String TITLE = "Ad";
    public static final String BODY = "Placeholder ad";
    public static final String CALL_TO_ACTION = "Open";
    /** Tag of the close button of a full-screen placeholder (find it with findViewWithTag). */
    public static final String CLOSE_TAG = "standin_ad_close";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdViews() {
    }

    /** The running application, for SDK calls that take no context. */
    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The resumed activity (ActivityThread's records), for SDK calls that show full screen without one; null when none. */
    public static Activity resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && activity.isResumed()) return activity;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A solid view with the word "Ad". */
    public static TextView solid(Context context) {
        TextView v = new TextView(context);
        v.setText(TITLE);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        v.setTextColor(Color.DKGRAY);
        return v;
    }

    /** Fills a container with the solid placeholder. */
    public static void fill(ViewGroup container) {
        container.removeAllViews();
        container.addView(solid(container.getContext()), new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Covers the activity's window with a full-screen placeholder, above all its views (those on the
     * decor view too), as the SDKs show their full-screen ads. A tap on it calls onClick; the close
     * button removes it and calls onClose. onShown runs once it is on screen.
     */
    public static void showFullScreen(Activity activity, Runnable onShown, Runnable onClick, Runnable onClose) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(activity);
        TextView ad = solid(activity);
        ad.setOnClickListener(v -> onClick.run());
        overlay.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(v -> {
            decor.removeView(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        decor.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        onShown.run();
    }

    /** Closes the full-screen placeholder showing on the activity, as the user's tap on X would. */
    public static boolean closeFullScreen(Activity activity) {
        View close = activity.getWindow().getDecorView().findViewWithTag(CLOSE_TAG);
        return close != null && close.performClick();
    }
}
