/*
 * Maps the sub-code after "B_" in a banner id to a banner size. AdInfo uses it in both directions:
 * fromCode when parsing, and getCode when building the render type.
 */
package ads.request;

import app.ui.StringUtils;

public enum BannerSize2 {
    BANNER("B"),
    LARGE_BANNER("LB"),
    MEDIUM_BANNER("MB"),
    INLINE_BANNER("IB"),
    SMART_BANNER("SB"),
    UNKNOW("U");

    String code;

    BannerSize2(String code) {
        this.code = code;
    }

    /**
     * Unmatched text gives UNKNOW, and its code "U" then appears in the render type.
     */
    public static BannerSize2 fromCode(String code) {
        if (StringUtils.textEquals(BANNER.code, code)) {
            return BANNER;
        } else if (StringUtils.textEquals(LARGE_BANNER.code, code)) {
            return LARGE_BANNER;
        } else if (StringUtils.textEquals(MEDIUM_BANNER.code, code)) {
            return MEDIUM_BANNER;
        } else if (StringUtils.textEquals(INLINE_BANNER.code, code)) {
            return INLINE_BANNER;
        } else if (StringUtils.textEquals(SMART_BANNER.code, code)) {
            return SMART_BANNER;
        } else {
            return UNKNOW;
        }
    }

    public String getCode() {
        return code;
    }
}
