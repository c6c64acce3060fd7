// Stand-in for Vungle (com.vungle:publisher-sdk-android, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.vungle.warren;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdViews;

/**
 * init succeeds at once; loadAd caches the placement (a placeholder) and answers on the main looper;
 * playAd takes it out of the cache and covers the showing activity with the placeholder: its close
 * button counts as a view to the end (rewarded) and ends the ad.
 */
public final class Vungle {
    private static volatile boolean initialized;
    static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private Vungle() {}

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        if (callback != null) AdViews.post(callback::onSuccess);
    }

    public static boolean isInitialized() { return initialized; }

    public static boolean canPlayAd(String placementId) { return initialized && LOADED.contains(placementId); }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        AdViews.post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(9));
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        Activity activity = AdViews.resumedActivity();
        if (!LOADED.remove(placementId) || activity == null) {
            AdViews.post(() -> callback.onError(placementId, new VungleException(10)));
            return;
        }
        AdViews.showFullScreen(activity, () -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }, () -> callback.onAdClick(placementId), () -> {
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
