/*
 * Builds a text strip and attaches it to a container view for a set time. Callers fill a
 * LoadingBannerBuilder with context, style, duration and text, and build() copies those values
 * into final fields of a LoadingBanner. show() can then be called on that banner. It creates a new
 * TextView on each call, so showing one banner twice adds two separate views.
 */
package banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A text banner shown at the bottom of a container for a while, then removed. */
public class LoadingBanner {
    private final Context context;
    private final LoadingBannerStyle style;
    private final long duration;
    private final CharSequence text;

    private LoadingBanner(LoadingBannerBuilder b) {
        context = b.context;
        // With no style set, a fresh LoadingBannerStyle supplies the white 14sp text on a
        // translucent black background.
        style = b.style != null ? b.style : new LoadingBannerStyle();
        duration = b.duration;
        text = b.text;
    }

    /** Adds the banner to parent (a ViewGroup; anything else shows nothing). */
    public void show(View parent) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(style.textColor);
        view.setTextSize(style.textSizeSp);
        view.setBackgroundColor(style.backgroundColor);
        view.setGravity(Gravity.CENTER);
        // Twelve density-independent pixels become physical pixels through the screen density, so
        // a density of 2.0 gives 24px of padding on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        ViewGroup group = (ViewGroup) parent;
        // Only FrameLayout params carry a gravity here, so only a FrameLayout pins the banner to
        // its bottom edge. Any other group places it where that layout puts a new child. In both
        // cases -1 and -2 mean full width and wrap-content height.
        if (group instanceof FrameLayout) {
            group.addView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        } else {
            group.addView(view, new ViewGroup.LayoutParams(-1, -2));
        }
        // A duration of zero or less posts no removal, so the banner stays until something else
        // removes it; a builder without setDuration leaves it at 0.
        if (duration > 0) {
            view.postDelayed(() -> group.removeView(view), duration);
        }
    }

    public static class LoadingBannerBuilder {
        private final Context context;
        private LoadingBannerStyle style;
        private long duration;
        private CharSequence text;

        public LoadingBannerBuilder(Context context) {
            this.context = context;
        }

        public LoadingBannerBuilder setStyle(LoadingBannerStyle style) {
            this.style = style;
            return this;
        }

        public LoadingBannerBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public LoadingBannerBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public LoadingBanner build() {
            return new LoadingBanner(this);
        }
    }
}
