// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.AdViews;

/** Loads a placeholder; show covers the activity; closing it earns the reward, then dismisses. */
public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdViews.post(() -> callback.onAdLoaded(new Placeholder()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    static final class Placeholder extends RewardedAd {
        private FullScreenContentCallback callback = new FullScreenContentCallback() {};

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback c) {
            if (c != null) callback = c;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {}

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            AdViews.showFullScreen(activity, () -> {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }, callback::onAdClicked, () -> {
                // The reward is fixed at 1 of type "reward" and granted on every close, whereas
                // the SDK takes it from the ad unit's settings and grants it only when earned.
                if (listener != null) listener.onUserEarnedReward(new RewardItem() {
                    public int getAmount() { return 1; }

                    public String getType() { return "reward"; }
                });
                callback.onAdDismissedFullScreenContent();
            });
        }
    }
}
