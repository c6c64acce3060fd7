package ads.nativead;

import android.view.ViewGroup;

import ads.request.AdWrapper;

/**
 * The native card with the FB badge; its ads go to bindFbNativeAd.
 */
public abstract class FbNativeAdCardBase extends NativeAdCardBase {
    public FbNativeAdCardBase(ViewGroup parent, String placement) {
        super(parent, placement);
    }

    @Override
    protected void bindNativeAd(AdWrapper wrapper) {
        bindFbNativeAd(wrapper);
    }

    protected abstract void bindFbNativeAd(AdWrapper wrapper);
}
