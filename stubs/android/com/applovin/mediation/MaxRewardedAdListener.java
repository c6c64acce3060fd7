// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
