/*
 * A single eagerly created instance writes each paid event to Logcat under the tag AD.Revenue.
 */
package revenue;

import android.util.Log;

import com.google.android.gms.ads.AdValue;

import ads.request.AdWrapper;

/**
 * Paid events of AdMob ads; logged with their placement and unit.
 */
public final class AdRevenueReporter {
    private static final AdRevenueReporter INSTANCE = new AdRevenueReporter();

    private AdRevenueReporter() {
    }

    public static AdRevenueReporter getInstance() {
        return INSTANCE;
    }

    public void reportPaidEvent(AdWrapper wrapper, AdValue value) {
        // The line reads placement|unit: micros currency; for example, 1500 micros in USD is
        // 0.0015 USD.
        Log.d("AD.Revenue", wrapper.getPid() + "|" + wrapper.getAdId() + ": " + value.getValueMicros() + " " + value.getCurrencyCode());
    }
}
