package ads.loader;

import ads.request.AdWrapper;
import aderror.AdError2;

/**
 * What a loader's startLoad gives back: the loaded ad, or null and the error.
 */
public class AdLoadResult {
    private final AdWrapper wrapper;
    private final AdError2 error;

    public AdLoadResult(AdWrapper wrapper, AdError2 error) {
        this.wrapper = wrapper;
        this.error = error;
    }

    public AdWrapper getWrapper() {
        return wrapper;
    }

    public AdWrapper getAd() {
        return wrapper;
    }

    public AdError2 getError() {
        return error;
    }
}
