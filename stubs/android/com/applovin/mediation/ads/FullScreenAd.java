// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

import standin.AdViews;

/** Shared by the full-screen MAX stand-ins: load, readiness, show and close. */
abstract class FullScreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Activity activity;
    private MaxAd ad;

    FullScreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    abstract MaxAdListener listener();

    /**
     * Every load succeeds with a placeholder after a post; onAdLoadFailed is never called, unlike
     * the SDK, where a load can fail for lack of fill or network.
     */
    public void loadAd() {
        AdViews.post(() -> {
            ad = PlaceholderAd.of(adUnitId, format);
            if (listener() != null) listener().onAdLoaded(ad);
        });
    }

    public boolean isReady() { return ad != null; }

    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null || activity == null) return;
        ad = null;
        AdViews.showFullScreen(activity, () -> onShown(shown), () -> {
            if (listener() != null) listener().onAdClicked(shown);
        }, () -> onClosed(shown));
    }

    void onShown(MaxAd shown) {
        if (listener() != null) listener().onAdDisplayed(shown);
    }

    void onClosed(MaxAd shown) {
        if (listener() != null) listener().onAdHidden(shown);
    }

    public void destroy() { ad = null; }
}
