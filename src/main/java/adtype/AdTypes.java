package adtype;

import ads.binder.AdViewBinder;
import ads.request.AdType;

/**
 * View types of ad rows: an ad row's type is the hash of its render type (see AdViewBinder).
 */
public final class AdTypes {
    private AdTypes() {
    }

    public static boolean isAdType(int viewType) {
        return AdViewBinder.renderTypeOf(viewType) != null;
    }

    public static boolean isAdViewType(int viewType) {
        return isAdType(viewType);
    }

    /** Ad rows span the whole width of a grid. */
    public static boolean isFullSpan(int viewType) {
        return isAdType(viewType);
    }

    /** A banner refreshes itself in place; other types need their list refreshed once loaded. */
    public static boolean isSelfRefreshing(AdType type) {
        return type == AdType.BANNER;
    }

    public static boolean skipsAutoRefresh(AdType type) {
        return isSelfRefreshing(type);
    }
}
