/*
 * Runs a Play Billing client that connects only when work needs it, holding that work until setup
 * finishes. bindLifecycle reads owned subscriptions on create and ends the connection on destroy.
 * querySkus loads details for the configured product ids into a StateFlow that goes from Loading
 * to Success or Failed. launchBillingFlow starts a purchase. Owned-purchase results and purchase
 * updates reach ProChecker only with an OK response. onCleared also ends the connection.
 */
package billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.style.personal.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The store's subscriptions (ids in R.array.billing_subscription_ids) and their purchase through
 * Google Play Billing. Owned subscriptions are passed to ProChecker.
 */
class BillingViewModel(app: Application) : AndroidViewModel(app), PurchasesUpdatedListener {

    sealed class SkuUiState {
        object Loading : SkuUiState()

        class Success(private val skus: List<SkuInfo>) : SkuUiState() {
            fun skus(): List<SkuInfo> = skus
        }

        class Failed(private val reason: String) : SkuUiState() {
            fun reason(): String = reason
        }
    }

    /**
     * Because this object is the client's listener, purchase results come back through
     * onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()
    private val skuState = MutableStateFlow<SkuUiState>(SkuUiState.Loading)
    /**
     * Blocks waiting for setup. It is a plain list shared by whenReady and the setup callback,
     * with no synchronization.
     */
    private val pending = mutableListOf<() -> Unit>()

    fun skuUiState(): StateFlow<SkuUiState> = skuState

    /** Connects to the store while the screen exists. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                whenReady { queryPurchases() }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                client.endConnection()
            }
        })
    }

    /**
     * When ready, the block runs at once. Otherwise it is queued, and only the first queued block
     * starts a connection. For example, querySkus then launchBillingFlow before setup queue two
     * blocks behind one startConnection, and both run after an OK result.
     */
    private fun whenReady(block: () -> Unit) {
        if (client.isReady) {
            block()
            return
        }
        pending.add(block)
        if (pending.size > 1) return
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // The queue is copied and cleared before any block runs. On failure every queued
                // block is dropped, a purchase or query block too, and only skuState records the
                // failure.
                val blocks = pending.toList()
                pending.clear()
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    blocks.forEach { it() }
                } else {
                    skuState.value = SkuUiState.Failed(result.debugMessage)
                }
            }

            // A disconnect does nothing here; the next whenReady finds the client not ready and
            // connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) ProChecker.update(purchases)
        }
    }

    fun querySkus() {
        skuState.value = SkuUiState.Loading
        whenReady {
            // Each configured id becomes a subscription product in one details query.
            val ids = getApplication<Application>().resources.getStringArray(R.array.billing_subscription_ids)
            val products = ids.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                    .setProductType(BillingClient.ProductType.SUBS).build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            client.queryProductDetailsAsync(params) { result, details ->
                skuState.value = if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Each returned ProductDetails is wrapped in SkuInfo, in the order the client
                    // returned them.
                    SkuUiState.Success(details.map { SkuInfo(it) })
                } else {
                    SkuUiState.Failed(result.debugMessage)
                }
            }
        }
    }

    fun launchBillingFlow(activity: Activity, details: ProductDetails, offerToken: String) {
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            .setOfferToken(offerToken).build()
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build()
        // The params are built at once, but the queued block keeps the activity until setup
        // finishes or fails.
        whenReady { client.launchBillingFlow(activity, params) }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A non-OK result, such as a cancelled purchase, leaves ProChecker unchanged; the purchase
        // list, which may be null, is passed on as it is.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            ProChecker.update(purchases)
        }
    }

    override fun onCleared() {
        client.endConnection()
    }
}
