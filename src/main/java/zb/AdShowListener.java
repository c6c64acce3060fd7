package zb;

import ads.request.AdWrapper;

/**
 * Show, click and close of a loaded ad.
 */
public interface AdShowListener {
    default void onAdShown(AdWrapper wrapper) {
    }

    default void onAdImpression(AdWrapper wrapper) {
    }

    default void onAdShow(AdWrapper wrapper) {
    }

    default void onAdClicked(AdWrapper wrapper) {
    }

    default void onAdClosed(AdWrapper wrapper) {
    }
}
