/*
 * Loader that never requests an ad. Its single lazily created shared instance answers every
 * startLoad call with a null wrapper and error code 1, so callers get an ordinary AdLoadResult
 * failure instead of a special case.
 */
package ad.pangle;

import android.content.Context;

import ads.request.AdInfo;

import ads.loader.AdLoadResult;
import ads.loader.AdLoader2;

import aderror.AdError2;

public class EmptyAdLoader extends AdLoader2 {

    private static volatile EmptyAdLoader instance;

    private EmptyAdLoader() {
    }

    public static EmptyAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EmptyAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new EmptyAdLoader();
        }
        return instance;
    }

    @Override
    public AdLoadResult startLoad(final Context context, final AdInfo adInfo) {
        return new AdLoadResult(null, new AdError2(1, "empty loader", new Throwable("AD.Loader.EmptyLoader")));
    }
}
