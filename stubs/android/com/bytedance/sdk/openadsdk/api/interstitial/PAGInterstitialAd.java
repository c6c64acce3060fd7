// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.interstitial;

import standin.AdViews;

import com.bytedance.sdk.openadsdk.api.FullScreen;

public class PAGInterstitialAd extends FullScreen {
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        AdViews.post(() -> listener.onAdLoaded(new PAGInterstitialAd()));
    }
}
