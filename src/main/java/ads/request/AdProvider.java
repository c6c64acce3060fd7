/*
 * Maps the provider code at the start of an ad id string to a provider. Each constant carries its
 * short code, and fromCode checks them one by one, so any text that matches none of them becomes
 * UNKNOW.
 */
package ads.request;

import app.ui.StringUtils;

public enum AdProvider {
    ADMOB("A"),
    PANGLE("P"),
    MAX("MX"),
    VUNGLE("V"),
    MINTEGRAL("MG"),
    UNKNOW("U");

    private String code;

    AdProvider(String code) {
        this.code = code;
    }

    /**
     * "U" is never checked explicitly; it reaches UNKNOW through the final fallback, as any
     * unknown code does.
     */
    public static AdProvider fromCode(String code) {
        if (StringUtils.textEquals(ADMOB.code, code)) {
            return ADMOB;
        } else if (StringUtils.textEquals(PANGLE.code, code)) {
            return PANGLE;
        } else if (StringUtils.textEquals(MINTEGRAL.code, code)) {
            return MINTEGRAL;
        } else if (StringUtils.textEquals(MAX.code, code)) {
            return MAX;
        } else if (StringUtils.textEquals(VUNGLE.code, code)) {
            return VUNGLE;
        } else {
            return UNKNOW;
        }
    }

    public String getCode() {
        return code;
    }
}
