/*
 * Test screen for the subscription purchase flow. Tapping query asks BillingViewModel for
 * products, and the SKU state stream caches them when it reports Success. Tapping buy then starts
 * billing for the first product's first offer. The view binding is built lazily from the content
 * view, so setContentView must run before the binding is first read.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelLazy
import app.navigation.BaseActivity
import billing.BillingViewModel
import billing.SkuInfo
import com.style.personal.R
import databinding.ActivityPlaygroundBinding
import ext.collectWhenStarted

class PlaygroundActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlaygroundActivity::class.java))
        }
    }

    /**
     * An unsynchronized lazy is enough because the binding is read only from click listeners set
     * on the main thread after setContentView.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE, BindingInitializer(this))
    private val binding: ActivityPlaygroundBinding
        get() = bindingLazy.value as ActivityPlaygroundBinding
    /**
     * Scoped to this activity's ViewModelStore with its default factory. Because the extras
     * producer is null, the activity's default creation extras are used.
     */
    private val viewModel by ViewModelLazy(
        BillingViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )

    /**
     * Stays null until a Success state arrives, so buy does nothing before a query has succeeded.
     */
    private var skus: List<SkuInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playground)

        viewModel.bindLifecycle(lifecycle)
        viewModel.skuUiState().collectWhenStarted(this) {
            when (it) {
                is BillingViewModel.SkuUiState.Success -> {
                    skus = it.skus()
                    Log.w("GoogleLogPlayground", "skuUIState size = ${it.skus().size} ")
                }
                is BillingViewModel.SkuUiState.Failed -> {
                    Log.w("GoogleLogPlayground", "skuUIState size = ${it.reason()}")
                }
                is BillingViewModel.SkuUiState.Loading -> {
                    Log.w("GoogleLogPlayground", "skuUIState Loading")
                }
            }
        }

        binding.queryButton.setOnClickListener {
            viewModel.querySkus()
        }

        binding.buyButton.setOnClickListener {
            // If there is no product, no subscription offer list, no first offer or no offer
            // token, the chain ends silently and no billing flow starts.
            skus?.firstOrNull()?.also { skuDetails ->
                skuDetails.productDetails().subscriptionOfferDetails?.also { offers ->
                    offers.firstOrNull()?.also { productDetail ->
                        productDetail.offerToken?.also { offerToken ->
                            Log.i("GoogleLogPlayground", "offerToken = $offerToken,subscriptionOfferDetails = $offers ")
                            viewModel.launchBillingFlow(this, skuDetails.productDetails(), offerToken)
                        }
                    }
                }
            }
        }
    }
}
