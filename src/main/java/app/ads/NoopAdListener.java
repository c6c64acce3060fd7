/*
 * A concrete listener whose five overridden callbacks all have empty bodies, so passing it where a
 * listener is required ignores every load, show, close, event and failure notification.
 */
package app.ads;

import ads.request.AdInfo;
import ads.request.AdWrapper;
import aderror.AdError;

import java.util.Map;

public class NoopAdListener extends BaseAdListener {
    @Override
    public void onAdShown(AdWrapper adWrapper) {

    }

    @Override
    public void onAdLoaded(AdInfo info, AdWrapper adWrapper, boolean clicked) {

    }

    @Override
    public void onAdClosed(AdWrapper adWrapper) {

    }

    @Override
    public void onAdEvent(AdWrapper adWrapper, int event, Map<String, Object> extras) {

    }

    @Override
    public void onAdFailed(AdInfo info, boolean rewarded, AdError error) {

    }
}
