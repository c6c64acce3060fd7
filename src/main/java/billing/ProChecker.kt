package billing

import com.android.billingclient.api.Purchase

/** Whether the user owns a subscription, as the store last reported (false until it reports one). */
object ProChecker {
    @Volatile
    private var pro = false

    @JvmStatic
    fun isPro(): Boolean = pro

    internal fun update(purchases: List<Purchase>?) {
        pro = purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } == true
    }
}
