package billing

import com.android.billingclient.api.ProductDetails

/** A subscription product offered in the store. */
class SkuInfo(private val details: ProductDetails) {
    fun productDetails(): ProductDetails = details
}
