// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import standin.AdViews;

/** Native ad loader: loadAd answers forNativeAd's listener with a placeholder NativeAd on the main looper. */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    AdLoader(NativeAd.OnNativeAdLoadedListener onLoaded, AdListener listener) {
        this.onLoaded = onLoaded;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdViews.post(() -> {
            NativeAd ad = new NativeAd(listener);
            if (onLoaded != null) onLoaded.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) {
            this.onLoaded = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            this.listener = l;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(onLoaded, listener); }
    }
}
