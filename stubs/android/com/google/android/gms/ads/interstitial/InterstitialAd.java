// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

import standin.AdViews;

/** Loads a placeholder; show covers the activity until its close button is tapped. */
public abstract class InterstitialAd {
    /**
     * Always succeeds with a placeholder, ignoring the ad unit id and request; the SDK can report
     * onAdFailedToLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdViews.post(() -> callback.onAdLoaded(new Placeholder()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void show(Activity activity);

    static final class Placeholder extends InterstitialAd {
        private FullScreenContentCallback callback = new FullScreenContentCallback() {};

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback c) {
            if (c != null) callback = c;
        }

        /**
         * Ignored; the SDK calls this listener on paid events.
         */
        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {}

        @Override
        public void show(Activity activity) {
            AdViews.showFullScreen(activity, () -> {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }, callback::onAdClicked, callback::onAdDismissedFullScreenContent);
        }
    }
}
