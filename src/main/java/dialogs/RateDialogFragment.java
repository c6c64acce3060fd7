/*
 * Decides whether to show a five-star rating prompt and runs its screen. The decision uses a
 * remote switch, a stored add counter and stored flags. Views are bound in onViewCreated, and the
 * dialog then opens with all five stars selected. Tapping a star re-selects stars, sets the
 * message and recomputes whether the rating counts as loved. OK passes that flag to the listener.
 * The listener built in showIfNeeded stores a rated flag and then opens the store page for a loved
 * rating or another dialog otherwise.
 */
package dialogs;

import app.config.RemoteConfigLoader;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.style.personal.R;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import logging.Logger2;
import app.store.ActivityLauncher;
import storage.KeyValueStore;
import app.lanrono.LanroNoJoinDialog;

public class RateDialogFragment extends DialogFragment {

    /**
     * Receives the dialog's outcome; onConfirm gets the loved value from the most recent setRating
     * call.
     */
    public interface RateListener {
        void onConfirm(boolean loved);

        void onCancel();
    }

    private RateListener listener;
    /**
     * True only when five stars are selected, because setRating uses rating > 4.
     */
    private boolean loved;
    private TextView titleView, messageView;
    private LinearLayout starContainer;

    /**
     * Increments the "rate_add_times" counter that showIfNeeded compares with the remote
     * threshold, and logs the new value.
     */
    public static void logAddTimes() {
        Logger2.d("RateDialogFragment", "increaseAddTimes: addTimes=" + KeyValueStore.getInstance().increase("rate_add_times"));
    }


    private void bindButtons(View view) {
        view.findViewById(R.id.ok_button).setOnClickListener(this::onOkClicked);
        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
    }

    private void bindStars(View view) {
        starContainer = view.findViewById(R.id.star_container);
        messageView = view.findViewById(R.id.message);
        // Expects at least five children in the star container; child i gives rating i + 1, so the
        // third child gives 3. Each lambda captures its own copy of rating.
        for (int i = 0; i < 5; i++) {
            View star = starContainer.getChildAt(i);
            int rating = i + 1;
            star.setOnClickListener(v -> onStarClicked(rating, v));
        }
    }

    private void setupViews(View view) {
        bindStars(view);
        bindButtons(view);
        titleView = view.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.feed_rate_title, getResources().getString(R.string.app_name)));
    }

    private void onOkClicked(View view) {
        if (listener != null) {
            listener.onConfirm(loved);
        }
        // The listener runs before dismissing, so it can still use the host activity while the
        // dialog is up.
        RateDialogFragment.this.dismiss();
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        RateDialogFragment.this.dismiss();
    }

    private void onStarClicked(int rating, View v) {
        setRating(rating, false);
    }

    private static void scaleViews(List<View> views, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        for (View view : views) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }

    /**
     * Example: rating 3 activates children 0 to 2, deactivates 3 and 4, makes loved false and
     * shows the feedback tip. fromOpen shows the opening message instead of a tip.
     */
    private void setRating(@IntRange(from = 1, to = 5) int rating, boolean fromOpen) {
        loved = rating > 4;
        if (fromOpen) {
            messageView.setText(getResources().getString(R.string.feed_rate_msg, getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)));
        } else {
            messageView.setText(getResources().getString(loved ? R.string.feed_rate_tips_love : R.string.feed_rate_tips_feedback));
        }
        List<View> activeViews = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View child = starContainer.getChildAt(i);
            boolean active = i < rating;
            child.setActivated(active);
            if (active) {
                activeViews.add(child);
            }
        }
        // Only the newly active stars pulse; inactive ones are not scaled.
        animateViews(activeViews);
    }

    /**
     * Returns true only when the dialog was shown. force skips the counter and stored flags, but
     * the remote switch still applies.
     */
    public static boolean showIfNeeded(final FragmentActivity activity, boolean force) {
        if (!RemoteConfigLoader.getInstance().getRateDialogConf().isEnabled()) {
            return false;
        }

        if (!force) {
            // Below the remote threshold, for example a counter of 2 against a threshold of 3, the
            // prompt is skipped.
            if (KeyValueStore.getInstance().getInt("rate_add_times", 0) < RemoteConfigLoader.getInstance().getRateDialogConf().getAddTimesThreshold()) {
                return false;
            }
            boolean rated = KeyValueStore.getInstance().getBoolean("app_rated", false);
            boolean shown = KeyValueStore.getInstance().getBoolean("rate_dlg_showed", false);
            if (rated || shown) {
                return false;
            }
        }

        Analytics.logEvent(activity, "Rate", "Show");
        RateDialogFragment fragment = new RateDialogFragment();
        fragment.setListener(new RateListener() {
            @Override
            public void onConfirm(boolean loved) {
                Analytics.logEvent(activity, "Rate", "OK");
                // 604800000 ms is seven days; this is stored before branching, so both outcomes
                // record the rating.
                KeyValueStore.getInstance().putWithExpiry("app_rated", 604800000L, Boolean.TRUE);
                if (!loved) {
                    Analytics.logEventWithLabel(activity, "Rate", "OK", "WA");
                    new LanroNoJoinDialog().showNow(activity.getSupportFragmentManager(), "lanrono_join_dialog");
                } else {
                    Analytics.logEventWithLabel(activity, "Rate", "OK", "GP");
                    ActivityLauncher.openMarketPage(activity, activity.getPackageName());
                }
            }

            @Override
            public void onCancel() {
                Analytics.logEvent(activity, "Rate", "Cancel");
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "grade");
        // Written after show is requested, with 86400000 ms, which is one day.
        KeyValueStore.getInstance().putWithExpiry("rate_dlg_showed", 86400000L, Boolean.TRUE);
        return true;
    }

    private void animateViews(List<View> views) {
        // Scales from 1 to 1.3 and back to 1, giving a single pulse with the animator's default
        // duration.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.3f, 1);
        animator.addUpdateListener(animation -> scaleViews(views, animation));
        animator.start();
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Pre-selects five stars with the opening message, so pressing OK without tapping a star
        // confirms with loved true.
        setRating(5, true);
    }
}
