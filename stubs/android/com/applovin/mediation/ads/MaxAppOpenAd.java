// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullScreenAd {
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, context instanceof Activity ? (Activity) context : null);
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    @Override
    MaxAdListener listener() { return listener; }
}
