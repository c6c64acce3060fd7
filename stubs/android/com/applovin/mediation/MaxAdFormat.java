// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0, 0);
    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int w, int h) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(w, h);
    }

    public String getLabel() { return label; }

    public AppLovinSdkUtils.Size getSize() { return size; }

    /** Adaptive banner: the screen's width in dp, 50 dp high (90 on tablets of 600 dp and more). */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = Math.round(dm.widthPixels / dm.density);
        return new AppLovinSdkUtils.Size(w, w >= 600 ? 90 : 50);
    }
}
