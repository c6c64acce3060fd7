// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
