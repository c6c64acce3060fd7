// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** Closing the shown ad completes the video and rewards the user, then hides it. */
public class MaxRewardedAd extends FullScreenAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }

    @Override
    MaxAdListener listener() { return listener; }

    @Override
    void onShown(MaxAd shown) {
        super.onShown(shown);
        if (listener != null) listener.onRewardedVideoStarted(shown);
    }

    @Override
    void onClosed(MaxAd shown) {
        if (listener != null) {
            listener.onRewardedVideoCompleted(shown);
            listener.onUserRewarded(shown, new MaxReward() {
                public String getLabel() { return "reward"; }

                public int getAmount() { return 1; }
            });
        }
        super.onClosed(shown);
    }
}
