package zb;

import ads.request.AdInfo;
import ads.request.AdWrapper;
import aderror.AdError;
import aderror.AdError2;

/**
 * Load results of a placement, each told under every name that listeners use. The boolean of a
 * load says the ad came from the cache; that of a failure says the load was a preload.
 */
public interface AdLoadListener {
    default void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean fromCache) {
    }

    default void onAdLoadSucc(AdInfo info, AdWrapper wrapper, boolean fromCache) {
    }

    default void onAdDisplayed(AdInfo info, AdWrapper wrapper, boolean fromCache) {
    }

    default void onAdFailed(AdInfo info, boolean preload, AdError error) {
    }

    default void onAdFailed(AdInfo info, boolean preload, AdError2 error) {
    }

    default void onAdLoadFailed(AdInfo info, boolean preload, AdError error) {
    }

    default void onAdLoadFailed(AdInfo info, boolean preload, AdError2 error) {
    }
}
