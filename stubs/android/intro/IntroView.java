// Stand-in for MaterialIntroView (a JitPack library, not served by Maven Central): a one-time hint
// over the activity with the info text; shown once per usage id, a tap closes it (and clicks the
// target when performClick is set).
package intro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import introfocus.FocusGravity;
import introfocus.FocusSize;

public class IntroView extends FrameLayout {
    private static final String PREFS = "material_intro_preferences";

    public IntroView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        private String infoText = "";
        private int textColor = Color.WHITE;
        private long delayMillis;
        private boolean performClick;
        private View target;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder enableDotAnimation(boolean enable) { return this; }
        public Builder enableIcon(boolean enable) { return this; }
        public Builder setFocusGravity(FocusGravity gravity) { return this; }
        public Builder setFocusSize(FocusSize size) { return this; }
        public Builder enableFadeAnimation(boolean enable) { return this; }
        public Builder dismissOnTouch(boolean dismiss) { return this; }
        public Builder setDelayMillis(long millis) { delayMillis = millis; return this; }
        public Builder setTextColor(int color) { textColor = color; return this; }
        public Builder performClick(boolean perform) { performClick = perform; return this; }
        public Builder setInfoText(CharSequence text) { infoText = String.valueOf(text); return this; }
        public Builder setTarget(View view) { target = view; return this; }
        public Builder setUsageId(String id) { usageId = id; return this; }

        public IntroView show() {
            if (activity == null || target == null) {
                return null;
            }
            android.content.SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (usageId != null && prefs.getBoolean(usageId, false)) {
                return null;
            }
            IntroView view = new IntroView(activity);
            view.setBackgroundColor(0xB3000000);
            TextView text = new TextView(activity);
            text.setText(infoText);
            text.setTextColor(textColor);
            text.setGravity(Gravity.CENTER);
            view.addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final View clickTarget = target;
            view.setOnClickListener(v -> {
                ((ViewGroup) v.getParent()).removeView(v);
                if (performClick) {
                    clickTarget.performClick();
                }
            });
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.postDelayed(() -> {
                decor.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (usageId != null) {
                    prefs.edit().putBoolean(usageId, true).apply();
                }
            }, delayMillis);
            return view;
        }
    }
}
