package admanager;

import adinfo.AdInfoFactory;
import ads.request.AdInfo;

/**
 * Ids of the placements that the start screens and dialogs use.
 */
public final class AdPlacement {
    private AdPlacement() {
    }

    /** The app-open ad of the splash. */
    public static String openAdId() {
        return "fn1";
    }

    /** The splash's fallback when no app-open ad comes. */
    public static String fallbackAdId() {
        return "csi1";
    }

    /** The main screen's ad. */
    public static String getPlacementId() {
        return "mi1";
    }

    public static String getDefaultPlacement() {
        return "mi1";
    }

    public static String defaultPlacement() {
        return getDefaultPlacement();
    }

    /** The ad of the quit dialog. */
    public static String getQuitPlacement() {
        return "qdlg";
    }

    public static AdInfo of(String pid) {
        return AdInfoFactory.create(pid);
    }
}
