/*
 * Maps the sub-code after "N_" in a native id to a display style. AdInfo reads it through fromCode
 * and writes it back through getCode into the render type, so unknown codes show up as "U".
 */
package ads.request;

import app.ui.StringUtils;

public enum NativeStyle {
    ICON("I"),
    LARGE_ICON("LI"),
    SMART_ICON("SI"),
    POSTER("P"),
    BANNER("B"),
    UNKNOW("U");

    String code;

    NativeStyle(String code) {
        this.code = code;
    }

    /**
     * "SI" and "LI" are distinct full strings, so the order of checks does not change the result.
     */
    public static NativeStyle fromCode(String code) {
        if (StringUtils.textEquals(ICON.code, code)) {
            return ICON;
        } else if (StringUtils.textEquals(SMART_ICON.code, code)) {
            return SMART_ICON;
        } else if (StringUtils.textEquals(LARGE_ICON.code, code)) {
            return LARGE_ICON;
        } else if (StringUtils.textEquals(POSTER.code, code)) {
            return POSTER;
        } else if (StringUtils.textEquals(BANNER.code, code)) {
            return BANNER;
        } else {
            return UNKNOW;
        }
    }

    public String getCode() {
        return code;
    }
}
