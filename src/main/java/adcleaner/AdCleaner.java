package adcleaner;

import adhelper.NativeAdRenderer;
import ads.request.AdWrapper;

/**
 * Keys of placements, and release of ads that are no longer shown.
 */
public final class AdCleaner {
    private AdCleaner() {
    }

    /** The key a placement id is known by; a null id has the key "null". */
    public static String toKey(String pid) {
        return String.valueOf(pid);
    }

    /** Releases the network's ad object of the wrapper; null is ignored. */
    public static void destroy(AdWrapper wrapper) {
        if (wrapper != null) {
            NativeAdRenderer.release(wrapper);
        }
    }

    public static void clean(AdWrapper wrapper) {
        destroy(wrapper);
    }
}
