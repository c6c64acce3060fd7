package mp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adhelper.NativeAdRenderer;
import adinfo.AdInfoFactory;
import adlistener.AdListener;
import admanager.AdManager;
import admanager.AdPlacement;
import ads.request.AdInfo;
import ads.request.AdWrapper;

/**
 * A screen's ad through AdManager: a placement's host is its AdInfo, a listener's handle is the
 * listener itself; attach registers it for the host, show renders a loaded ad into a container.
 */
public class AdService {
    public String getPlacementId() {
        return AdPlacement.getPlacementId();
    }

    public Object addListener(AdListener listener) {
        return listener;
    }

    public Object acquire(String placementId) {
        return AdInfoFactory.create(placementId);
    }

    public void attach(Object host, Object handle) {
        AdManager.getInstance().addListener((AdInfo) host, (AdListener) handle);
    }

    /** Asks for the placement's ad after delayMs. */
    public void load(Object host, long delayMs, String placementId) {
        AdManager.getInstance().load((AdInfo) host, delayMs, placementId);
    }

    public void removeListener(Object handle) {
        AdManager.getInstance().removeListener((AdListener) handle);
    }

    public void release(Object host) {
        AdManager.getInstance().release((AdInfo) host);
    }

    public void show(Activity activity, ViewGroup container, View content, Object ad, String placementId) {
        NativeAdRenderer.render(activity, container, content, (AdWrapper) ad, placementId);
    }
}
