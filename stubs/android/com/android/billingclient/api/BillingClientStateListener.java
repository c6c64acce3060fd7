// Stand-in for Google Play Billing (com.android.billingclient:billing, not on Maven Central): called members only; nothing can be bought.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
