// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdViews;

/** load fills the view with the placeholder and reports success; impression once attached; click on a tap. */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean logged;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setAllowShowCloseBtn(boolean allow) {}

    public void setRefreshTime(int seconds) {}

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public void load() {
        AdViews.post(() -> {
            AdViews.fill(this);
            getChildAt(0).setClickable(false);
            loaded = true;
            if (listener != null) listener.onLoadSuccessed(ids);
            if (isAttachedToWindow()) logImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) logImpression();
    }

    private void logImpression() {
        if (logged || listener == null) return;
        logged = true;
        listener.onLogImpression(ids);
    }

    public void release() { removeAllViews(); }
}
