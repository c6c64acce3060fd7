/*
 * Built from an AdInfo, it prints itself as pid:adId:weight and turns the inherited banner size
 * into a Vungle ad size.
 */
package ads.model;

import androidx.annotation.NonNull;

import com.vungle.warren.AdConfig;

import ads.request.AdInfo;

public class AdModel extends AdInfo {
    public AdModel(AdInfo adInfo) {
        super(adInfo);
    }

    @NonNull
    @Override
    public String toString() {
        return getPid() + ":" + getAdId() + ":" + getWeight();
    }

    /**
     * MEDIUM_BANNER maps to VUNGLE_MREC; every other size falls back to BANNER.
     */
    public AdConfig.AdSize getAdSize() {
        switch (bannerSize) {
            case MEDIUM_BANNER:
                return AdConfig.AdSize.VUNGLE_MREC;
            default:
                return AdConfig.AdSize.BANNER;
        }
    }
}
