// Stand-in for Google Play Billing (com.android.billingclient:billing, not on Maven Central): called members only; nothing can be bought.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
