// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import standin.AdViews;

/** loadAd answers onNativeAdLoaded with a placeholder ad (no view); render fills a MaxNativeAdView. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void loadAd() {
        AdViews.post(() -> {
            MaxAd ad = new MaxAd() {
                public String getAdUnitId() { return adUnitId; }

                public MaxAdFormat getFormat() { return MaxAdFormat.NATIVE; }

                public String getNetworkName() { return "stand-in"; }

                public double getRevenue() { return 0; }
            };
            if (listener != null) listener.onNativeAdLoaded(null, ad);
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        view.show(() -> {
            if (listener != null) listener.onNativeAdClicked(ad);
        });
        return true;
    }

    public void destroy(MaxAd ad) {}

    public void destroy() {}
}
