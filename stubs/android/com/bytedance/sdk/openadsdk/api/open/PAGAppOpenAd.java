// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.open;

import standin.AdViews;

import com.bytedance.sdk.openadsdk.api.FullScreen;

public class PAGAppOpenAd extends FullScreen {
    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        AdViews.post(() -> listener.onAdLoaded(new PAGAppOpenAd()));
    }
}
