/*
 * Maps the inherited banner-size setting to a Google Mobile Ads AdSize and gives the placement id
 * a numeric request type. Fixed sizes map straight to SDK constants. The two adaptive sizes are
 * worked out from the screen width in dp each time they are asked for.
 */
package ads;

import com.google.android.gms.ads.AdSize;
import com.calrolin.common.utils.IoUtils;

import ads.request.AdInfo;

import app.ui.StringUtils;

import logging.Logger2;

import core.AppContext;

public class AdmobBannerInfo extends AdInfo {
    public AdmobBannerInfo(AdInfo entity) {
        super(entity);
    }

    /**
     * Pixel width divided by density gives the width in dp, truncated by the cast; for example,
     * 1080 px at density 2.75 gives 392.7, passed on as 392. The anchored size is asked for in
     * portrait whatever the current orientation is.
     */
    private AdSize portraitAdaptiveSize() {
        int widthDp = (int) (IoUtils.getScreenWidth(AppContext.getContext()) / IoUtils.getDensity(AppContext.getContext()));
        Logger2.debug("AdmobAdInfo", "getAdaptiveBannerSize: " + widthDp);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(AppContext.getContext(), widthDp);
    }

    /**
     * Same dp width as the portrait case, but the SDK picks the inline adaptive size for the
     * current orientation.
     */
    private AdSize inlineAdaptiveSize() {
        int widthDp = (int) (IoUtils.getScreenWidth(AppContext.getContext()) / IoUtils.getDensity(AppContext.getContext()));
        Logger2.debug("AdmobAdInfo", "getAdaptiveBannerSize: " + widthDp);
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(AppContext.getContext(), widthDp);
    }

    /**
     * The two adaptive cases are worked out again on every call, so the size can differ after
     * rotation; values not listed fall back to BANNER.
     */
    public AdSize getAdSize() {
        switch (bannerSize) {
            case BANNER:
                return AdSize.BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_BANNER:
                return AdSize.MEDIUM_RECTANGLE;
            case INLINE_BANNER:
                return inlineAdaptiveSize();
            case SMART_BANNER:
                return portraitAdaptiveSize();
            default:
                return AdSize.BANNER;
        }
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    /**
     * Gives 0 when the pid text-equals one of the three listed ids and 1 for any other pid.
     */
    public int getRequestType() {
        if (StringUtils.textEquals("fn1", getPid()) ||
                StringUtils.textEquals("mi1", getPid()) ||
                StringUtils.textEquals("qdlg", getPid())) {
            return 0;
        }
        return 1;
    }
}
