/*
 * Wraps an existing AdInfo for a banner slot: it reports the unit id as the placement id, prints
 * pid, ad id and weight joined by colons, and maps the banner size to pixel dimensions.
 */
package ads2;

import android.util.Pair;

import androidx.annotation.NonNull;

import ads.request.AdInfo;

public class BannerAdSize extends AdInfo {

    public BannerAdSize(AdInfo info) {
        super(info);
    }

    @NonNull
    @Override
    public String toString() {
        return getPid() + ":" + getAdId() + ":" + getWeight();
    }

    public String getPlacementId() {
        return getUnitId();
    }

    /**
     * MEDIUM_BANNER gives 300x250; every other size value falls back to 320x50.
     */
    public Pair<Integer, Integer> getPixelSize() {
        switch (bannerSize) {
            case MEDIUM_BANNER:
                return Pair.create(300, 250);
            default:
                return Pair.create(320, 50);
        }
    }
}
