package billing

import adinfo.AdInfoFactory
import admanager.AdManager
import ads.request.AdInfo
import ads.request.AdWrapper
import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import app.ads.NoopAdListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store lists the subscriptions; buying one ends unpaid, so VIP stays off and ads still load. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPurchaseAttemptEndsUnpaidAndAdsStayOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewModel = BillingViewModel(RuntimeEnvironment.getApplication())
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        viewModel.bindLifecycle(owner.lifecycle)
        owner.registry.currentState = Lifecycle.State.CREATED
        viewModel.querySkus()
        idle()
        val state = viewModel.skuUiState().value as BillingViewModel.SkuUiState.Success
        assertEquals(listOf("vip_monthly", "vip_yearly"), state.skus().map { it.productDetails().productId })

        val product = state.skus().first().productDetails()
        viewModel.launchBillingFlow(activity, product, product.subscriptionOfferDetails!!.first().offerToken)
        idle()
        assertFalse(ProChecker.isPro())

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("ad_pos_conf" to "{\"vb1\":[{\"id\":\"A:B_B:v\"}]}"))
        var ad: AdWrapper? = null
        AdManager.getInstance().loadAd(AdInfoFactory.create("vb1"), object : NoopAdListener() {
            override fun onAdLoaded(info: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
                ad = adWrapper
            }
        })
        val end = System.currentTimeMillis() + 8000
        while (ad == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(2)
        }
        assertTrue(ad != null)
    }
}
