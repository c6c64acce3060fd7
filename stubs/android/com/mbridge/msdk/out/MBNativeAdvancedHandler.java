// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdViews;

/** load builds the placeholder ad view (title over solid media) and reports success; onResume logs the impression once shown. */
public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private NativeAdvancedAdListener listener;
    private FrameLayout view;
    private boolean logged;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setNativeViewSize(int width, int height) {}

    public void setCloseButtonState(MBMultiStateEnum state) {}

    public void setPlayMuteState(int state) {}

    public void autoLoopPlay(int mode) {}

    public void setAdListener(NativeAdvancedAdListener listener) { this.listener = listener; }

    public void load() {
        AdViews.post(() -> {
            view = new FrameLayout(activity);
            AdViews.fill(view);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onClick(ids);
            });
            view.getChildAt(0).setClickable(false);
            if (listener != null) listener.onLoadSuccessed(ids);
        });
    }

    public ViewGroup getAdViewGroup() { return view; }

    public void onResume() {
        if (view != null && view.isAttachedToWindow() && !logged && listener != null) {
            logged = true;
            listener.onLogImpression(ids);
        }
    }

    public void onPause() {}

    public void release() { view = null; }
}
