/*
 * Manages a floating sticker strip attached to an activity's decor view. showFloat adds an
 * invisible StickerFloatView along the end edge, and revealInternal later makes it visible and
 * binds recent sticker identifiers, or slides it away when there are none and the call is not
 * forced. No reference to the view is kept: each operation finds it again by scanning the decor
 * view's direct children through findFloatView, and returns quietly when it is missing. Order
 * matters: reveal does nothing unless showFloat has already added the view. Both showFloat and
 * revealInternal run on the UI thread and stop early while the config state is disabled or
 * suspended.
 */
package app.blocklist;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;

import java.util.List;

import core.AppContext;
import app.base.StickerConfig;
import style.ConfigState;
import analytics.Analytics;
import app.task.SimpleTask3;
import app.ui.CollectionUtils2;
import ui.transfer.StickerFloatView;

public class SFloatHelper {

    /**
     * Package-private entry used by revealInternal when there are no recent stickers to show.
     */
    static void slideHide(Activity activity) {
        animateSlideOut(activity);
    }

    public static void showFloat(Activity activity) {
        ThreadUtils.runOnUiThread(new SimpleTask3() {
            @Override
            public void execute() {
                ConfigState state = StickerConfig.defaultType;
                if (state.isDisabled() || state.isSuspended()) {
                    return;
                }

                // One float view per activity: a second showFloat call finds the existing child
                // and returns, so repeated calls add nothing.
                StickerFloatView mFloatView = findFloatView(activity);
                if (mFloatView != null) {
                    return;
                }

                try {
                    // The end gravity below only works with FrameLayout params, so a decor view of
                    // any other type gets no float view.
                    if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                        return;
                    }
                    FrameLayout mRootView = (FrameLayout) activity.getWindow().getDecorView();
                    mFloatView = new StickerFloatView(activity);
                    // Added hidden so nothing appears until revealInternal sets it VISIBLE.
                    mFloatView.setVisibility(View.INVISIBLE);
                    mFloatView.setClickRunnable(() -> {
                        Analytics.logEvent(AppContext.get(), "SFloat", "Clicked");
                        PackEditPageActivity.launch(activity, "SFloat");
                    });
                    // Width wraps its content, height fills the parent and gravity END pins it to
                    // the trailing edge, giving a full-height strip at the right in left-to-right
                    // layouts.
                    FrameLayout.LayoutParams floatLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    floatLayoutParam.gravity = Gravity.END;
                    mRootView.addView(mFloatView, floatLayoutParam);
                } catch (Exception ignored) {
                }
            }
        }, 0L, 0L);

    }

    public static void dismissFloat(Activity activity) {
        StickerFloatView mFloatView = findFloatView(activity);
        if (mFloatView == null) {
            return;
        }
        mFloatView.cancelAutoHide();
    }

    /**
     * Returns null for a null or finishing activity, a non-FrameLayout decor view, a thrown
     * exception, or no matching child. Otherwise it returns the first StickerFloatView among the
     * decor view's direct children; deeper descendants are not searched.
     */
    private static StickerFloatView findFloatView(Activity activity) {
        StickerFloatView mFloatView = null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        try {
            if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                return null;
            }
            FrameLayout mRootView = (FrameLayout) activity.getWindow().getDecorView();
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                if (mRootView.getChildAt(i) instanceof StickerFloatView) {
                    mFloatView = (StickerFloatView) mRootView.getChildAt(i);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return mFloatView;
    }

    public static void hideFloat(Activity activity) {
        View mFloatView = findFloatView(activity);
        if (mFloatView == null) {
            return;
        }
        mFloatView.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves translationX from its current value to the view width plus 15dp. For example, a
     * 60px-wide view with dp2px(15) returning 45 ends at 105px. The view is set INVISIBLE before
     * the 300ms animation starts.
     */
    private static void animateSlideOut(Activity activity) {
        View mFloatView = findFloatView(activity);
        if (mFloatView == null) {
            return;
        }
        mFloatView.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFloatView, "translationX", mFloatView.getTranslationX(), mFloatView.getWidth() + IoUtils.dp2px(15.0F));
        animator.setDuration(300);
        animator.start();
    }

    public static void reveal(Activity activity) {
        revealWithOption(activity, false);
    }

    public static void revealWithOption(Activity activity, boolean isAuto) {
        revealInternal(activity, isAuto, false);
    }

    /**
     * force keeps the view shown even when no recent stickers exist. With isAuto true and a
     * non-empty list, it logs Expand, calls showLater and schedules postSlideOut after 3000. In
     * every other shown case postSlideOut is called at once. bindStickers always gets the list,
     * which may be empty or null when force is true.
     */
    public static void revealInternal(Activity activity, boolean isAuto, boolean force) {

        ThreadUtils.runOnUiThread(new SimpleTask3() {
            @Override
            public void execute() {
                ConfigState state = StickerConfig.defaultType;
                if (state.isDisabled() || state.isSuspended()) {
                    return;
                }

                List<String> identifiers = LocalStickerHelper.getRecentNewStickers(31);
                if (CollectionUtils2.isEmptyOrNull(identifiers) && !force) {
                    SFloatHelper.slideHide(activity);
                    return;
                }
                StickerFloatView mFloatView = findFloatView(activity);
                if (mFloatView == null) {
                    return;
                }
                // Showed is logged only when the view changes from hidden to visible, not on every
                // reveal.
                if (mFloatView.getVisibility() != View.VISIBLE) {
                    Analytics.logEvent(AppContext.get(), "SFloat", "Showed");
                }
                mFloatView.setVisibility(View.VISIBLE);
                if (isAuto && !CollectionUtils2.isEmptyOrNull(identifiers)) {
                    Analytics.logEvent(AppContext.get(), "SFloat", "Expand");
                    mFloatView.showLater();
                    mFloatView.scheduleAutoHide(mFloatView::postSlideOut, 3000);
                } else {
                    mFloatView.postSlideOut();
                }
                mFloatView.bindStickers(identifiers);
            }
        }, 0L, 0L);
    }

}
