// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

public class AdValue {
    public long getValueMicros() { return 0; }

    public String getCurrencyCode() { return "USD"; }

    public int getPrecisionType() { return 0; }
}
