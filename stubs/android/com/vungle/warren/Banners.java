// Stand-in for Vungle (com.vungle:publisher-sdk-android, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdViews;

public final class Banners {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private Banners() {}

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.isInitialized() && LOADED.contains(placementId + "/" + size);
    }

    /**
     * Any initialized load succeeds without a network request, unlike the Vungle SDK, which
     * fetches a banner from its servers and can report a load error.
     */
    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        AdViews.post(() -> {
            if (!Vungle.isInitialized()) {
                callback.onError(placementId, new VungleException(9));
                return;
            }
            LOADED.add(placementId + "/" + config.getAdSize());
            callback.onAdLoad(placementId);
        });
    }

    /** Takes the loaded banner out of the cache. */
    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        if (!LOADED.remove(placementId + "/" + config.getAdSize())) return null;
        return new VungleBanner(AdViews.appContext(), placementId, callback);
    }
}
