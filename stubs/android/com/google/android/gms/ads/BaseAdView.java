// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdViews;

/** A banner that loads a placeholder: onAdLoaded on the main looper, onAdImpression once shown, onAdClicked on a tap. */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked();
        });
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public AdListener getAdListener() { return listener; }

    public void setOnPaidEventListener(OnPaidEventListener l) { this.paidListener = l; }

    /**
     * The request and ad unit id are ignored and the load always succeeds here, unlike the SDK,
     * which fetches an ad and can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        AdViews.post(() -> {
            if (destroyed) return;
            AdViews.fill(this);
            getChildAt(0).setClickable(false);
            loaded = true;
            if (listener != null) listener.onAdLoaded();
            if (isAttachedToWindow()) impression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) impression();
    }

    private void impression() {
        if (impressed || listener == null) return;
        impressed = true;
        listener.onAdImpression();
    }

    /**
     * Pause and resume do nothing here; the SDK pauses and resumes the ad's work.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
