// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Shows the ad's assets in the registered views; impression once attached with an ad, click from any registered view. */
public class NativeAdView extends FrameLayout {
    private NativeAd ad;

    public NativeAdView(Context context) { super(context); }

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHeadlineView(View v) { register(v); }

    public void setBodyView(View v) { register(v); }

    public void setCallToActionView(View v) { register(v); }

    public void setIconView(View v) { register(v); }

    public void setMediaView(MediaView v) { register(v); }

    private void register(View v) {
        if (v != null) v.setOnClickListener(x -> {
            if (ad != null) ad.performClick();
        });
    }

    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
        if (isAttachedToWindow()) ad.recordImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) ad.recordImpression();
    }

    public void destroy() { ad = null; }
}
