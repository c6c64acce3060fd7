// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import standin.AdViews;

/** A banner: loadAd fills it with the placeholder and calls onAdLoaded; onAdDisplayed once attached; onAdClicked on a tap. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(v -> {
            if (ad != null && listener != null) listener.onAdClicked(ad);
        });
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public MaxAdFormat getAdFormat() { return format; }

    /**
     * This and both refresh calls do nothing: the banner is filled only by loadAd and never
     * refreshes, while the SDK's banner refreshes on its own by default until stopAutoRefresh.
     */
    public void setExtraParameter(String key, String value) {}

    public void startAutoRefresh() {}

    public void stopAutoRefresh() {}

    public void loadAd() {
        AdViews.post(() -> {
            if (destroyed) return;
            AdViews.fill(this);
            getChildAt(0).setClickable(false);
            ad = PlaceholderAd.of(adUnitId, format);
            if (listener != null) listener.onAdLoaded(ad);
            if (isAttachedToWindow()) display();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) display();
    }

    private void display() {
        if (displayed || listener == null) return;
        displayed = true;
        listener.onAdDisplayed(ad);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
