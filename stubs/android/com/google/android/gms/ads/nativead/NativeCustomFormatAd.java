// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.nativead;

/** Custom-format native ads: this stand-in never loads one. */
public interface NativeCustomFormatAd {
    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);

    void recordImpression();
}
