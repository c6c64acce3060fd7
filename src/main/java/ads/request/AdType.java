/*
 * Maps the type code from an ad id's middle part to an ad type. fromCode compares the text against
 * each constant's code in turn and returns UNKNOW when nothing matches.
 */
package ads.request;

import app.ui.StringUtils;

public enum AdType {
    BANNER("B"),
    INTERSTITIAL("I"),
    NATIVE("N"),
    REWARD("R"),
    UNKNOW("U"),
    OPENAPP("O");

    private String code;

    AdType(String code) {
        this.code = code;
    }

    /**
     * For example, "R" gives REWARD; "U", an empty code or any other unlisted text all fall
     * through to UNKNOW.
     */
    public static AdType fromCode(String code) {
        if (StringUtils.textEquals(BANNER.code, code)) {
            return BANNER;
        } else if (StringUtils.textEquals(INTERSTITIAL.code, code)) {
            return INTERSTITIAL;
        } else if (StringUtils.textEquals(NATIVE.code, code)) {
            return NATIVE;
        } else if (StringUtils.textEquals(REWARD.code, code)) {
            return REWARD;
        } else if (StringUtils.textEquals(OPENAPP.code, code)) {
            return OPENAPP;
        } else {
            return UNKNOW;
        }
    }

    public String getCode() {
        return code;
    }
}
