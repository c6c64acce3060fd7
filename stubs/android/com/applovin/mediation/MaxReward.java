// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
