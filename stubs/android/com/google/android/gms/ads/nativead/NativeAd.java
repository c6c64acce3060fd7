// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;

import standin.AdViews;

/** Placeholder native ad: title "Ad", a body text, no icon or images. Impression and click go to the loader's AdListener. */
public class NativeAd {
    private final AdListener listener;
    private boolean impressed;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() { return AdViews.TITLE; }

    public String getBody() { return AdViews.BODY; }

    public String getCallToAction() { return AdViews.CALL_TO_ACTION; }

    public Image getIcon() { return null; }

    public String getAdvertiser() { return null; }

    public void setOnPaidEventListener(OnPaidEventListener l) {}

    public void destroy() {}

    void recordImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void performClick() {
        if (listener != null) listener.onAdClicked();
    }

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
