// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

import android.view.ViewGroup;

import standin.AdViews;

/** preLoad reports a loaded splash; show puts the placeholder into the container, a tap clicks, and it dismisses after the given time (5 s). */
public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setSupportZoomOut(boolean support) {}

    public void setLoadTimeOut(long millis) {}

    public void setOrientation(int orientation) {}

    public void setSplashLoadListener(MBSplashLoadListener l) { loadListener = l; }

    public void setSplashShowListener(MBSplashShowListener l) { showListener = l; }

    public void preLoad() {
        AdViews.post(() -> {
            ready = true;
            if (loadListener != null) loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public boolean isReady() { return ready; }

    public void show(ViewGroup container) {
        ready = false;
        AdViews.fill(container);
        container.getChildAt(0).setOnClickListener(v -> {
            if (showListener != null) showListener.onAdClicked(ids);
        });
        if (showListener != null) showListener.onShowSuccessed(ids);
        container.postDelayed(() -> {
            container.removeAllViews();
            if (showListener != null) showListener.onDismiss(ids, 1);
        }, 5000);
    }

    public void onDestroy() {}
}
