// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

/** The MaxAd every stand-in load answers with. */
final class PlaceholderAd implements MaxAd {
    private final String unitId;
    private final MaxAdFormat format;

    PlaceholderAd(String unitId, MaxAdFormat format) {
        this.unitId = unitId;
        this.format = format;
    }

    public String getAdUnitId() { return unitId; }

    public MaxAdFormat getFormat() { return format; }

    public String getNetworkName() { return "stand-in"; }

    public double getRevenue() { return 0; }

    /** Used by the native loader too. */
    public static MaxAd of(String unitId, MaxAdFormat format) { return new PlaceholderAd(unitId, format); }
}
