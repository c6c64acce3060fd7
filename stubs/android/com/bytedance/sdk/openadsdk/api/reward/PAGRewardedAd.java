// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.reward;

import standin.AdViews;

import com.bytedance.sdk.openadsdk.api.FullScreen;

/** Closing the shown ad earns the reward, then dismisses it. */
public class PAGRewardedAd extends FullScreen {
    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        AdViews.post(() -> listener.onAdLoaded(new PAGRewardedAd()));
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) { this.listener = listener; }

    @Override
    protected void onClosed() {
        if (listener instanceof PAGRewardedAdInteractionListener) {
            ((PAGRewardedAdInteractionListener) listener).onUserEarnedReward(new PAGRewardItem(1, "reward"));
        }
        super.onClosed();
    }
}
