package adsession;

import admanager.AdManager;
import ads.request.AdWrapper;

/**
 * Reports an ad as shown once the view that reveals it has finished its animation.
 */
public final class AdSessionHelper {
    private AdSessionHelper() {
    }

    public static void onAdShown(AdWrapper wrapper) {
        if (wrapper != null) {
            AdManager.getInstance().onAdShown(wrapper);
        }
    }

    public static void markShown(AdWrapper wrapper) {
        onAdShown(wrapper);
    }

    public static void dismiss(AdWrapper wrapper) {
        onAdShown(wrapper);
    }
}
