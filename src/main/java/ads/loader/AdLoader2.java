/*
 * A network's loader: each subclass implements startLoad to fetch one unit's ad, and the notify
 * methods pass events of the loaded ad on to the AdManager singleton. All the other report and on
 * methods only call notifyAdClicked, notifyAdImpression or notifyAdEvent. Because those three are
 * protected and not final, a subclass that overrides one changes every path that reaches it.
 */
package ads.loader;

import android.content.Context;

import java.util.Map;

import admanager.AdManager;
import ads.request.AdInfo;
import ads.request.AdWrapper;

/**
 * One ad network. startLoad blocks until the ad of one unit loads or fails (AdManager calls it off
 * the main thread); clicks, impressions and other events of the loaded ad go to AdManager.
 */
public abstract class AdLoader2 {
    /**
     * Runs on a worker thread and may block. A failed load is returned as an AdLoadResult with a
     * null wrapper and the error set, as that class describes.
     */
    public abstract AdLoadResult startLoad(Context context, AdInfo info);

    /**
     * AdManager.getInstance() is looked up on each call, so a loader holds no reference to the
     * manager.
     */
    protected void notifyAdClicked(AdWrapper wrapper) {
        AdManager.getInstance().onAdClicked(wrapper);
    }

    protected void notifyAdImpression(AdWrapper wrapper) {
        AdManager.getInstance().onAdImpression(wrapper);
    }

    /**
     * The int event code and the extras map are handed on as they are to AdManager.onAdEvent.
     */
    protected void notifyAdEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
        AdManager.getInstance().onAdEvent(wrapper, event, extras);
    }

    protected void notifyClicked(AdWrapper wrapper) {
        notifyAdClicked(wrapper);
    }

    protected void notifyImpression(AdWrapper wrapper) {
        notifyAdImpression(wrapper);
    }

    protected void notifyExtraEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
        notifyAdEvent(wrapper, event, extras);
    }

    protected void report(AdWrapper wrapper, int event, Map<String, Object> extras) {
        notifyAdEvent(wrapper, event, extras);
    }

    protected void reportDisplay(AdWrapper wrapper) {
        notifyAdImpression(wrapper);
    }

    protected void reportClick(AdWrapper wrapper) {
        notifyAdClicked(wrapper);
    }

    /**
     * Public, unlike most of the forwarders, so code outside a subclass can also report an event
     * for this loader's ad.
     */
    public void reportEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
        notifyAdEvent(wrapper, event, extras);
    }

    protected void reportAdEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
        notifyAdEvent(wrapper, event, extras);
    }

    protected void reportImpression(AdWrapper wrapper) {
        notifyAdImpression(wrapper);
    }

    protected void reportAdImpression(AdWrapper wrapper) {
        notifyAdImpression(wrapper);
    }

    protected void reportAdClicked(AdWrapper wrapper) {
        notifyAdClicked(wrapper);
    }

    /**
     * Public callbacks that end in notifyAdClicked and notifyAdImpression, the same as the
     * protected report methods.
     */
    public void onClicked(AdWrapper wrapper) {
        notifyAdClicked(wrapper);
    }

    public void onShown(AdWrapper wrapper) {
        notifyAdImpression(wrapper);
    }
}
