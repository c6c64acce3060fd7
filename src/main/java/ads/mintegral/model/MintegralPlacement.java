/*
 * Turns generic ad info into the values the Mintegral SDK needs. It maps the ad type to a
 * placement id read from string resources and maps the inherited banner size to an SDK BannerSize.
 * toString joins pid, ad id and weight with "#".
 */
package ads.mintegral.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mbridge.msdk.out.BannerSize;
import com.style.personal.R;

import ads.request.AdInfo;
import ads.request.AdType;

import core.AppContext;

public class MintegralPlacement extends AdInfo {

    public MintegralPlacement(AdInfo info) {
        super(info);
    }

    /**
     * Reads the id through the application context each time it is called; any type outside the
     * five handled cases yields an empty string.
     */
    public String getPlacementId() {
        AdType type = getType();
        Context context = AppContext.getContext();
        switch (type) {
            case BANNER:
                return context.getString(R.string.mintegral_banner_placement_id);
            case OPENAPP:
                return context.getString(R.string.mintegral_open_placement_id);
            case INTERSTITIAL:
                return context.getString(R.string.mintegral_interstitial_placement_id);
            case REWARD:
                return context.getString(R.string.mintegral_reward_placement_id);
            case NATIVE:
                return context.getString(R.string.mintegral_native_advanced_placement_id);
            default:
                return "";
        }
    }

    @NonNull
    @Override
    public String toString() {
        // For example, pid p, ad id a and weight 3 give "p#a#3".
        return getPid() + "#" + getAdId() + "#" + getWeight();
    }

    /**
     * bannerSize must be non-null, because switching on a null enum throws NullPointerException.
     * LARGE_BANNER maps to type 1, MEDIUM_BANNER to 2 and every other value to 4, always with zero
     * width and height.
     */
    public BannerSize getMintegralBannerSize() {
        switch (bannerSize) {
            case LARGE_BANNER:
                return new BannerSize(1, 0, 0);
            case MEDIUM_BANNER:
                return new BannerSize(2, 0, 0);
            default:
                return new BannerSize(4, 0, 0);
        }
    }
}
