package billing

import adinfo.AdInfoFactory
import admanager.AdManager
import ads.request.AdInfo
import ads.request.AdWrapper
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ads.NoopAdListener
import com.bratelio.sticker.moudle.main.mine.activity.PlaygroundActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The purchase screen lists the store's subscriptions; buying one ends unpaid, so VIP stays off and ads still load. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPurchaseAttemptEndsUnpaidAndAdsStayOn() {
        val activity = Robolectric.buildActivity(PlaygroundActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.query_button)!!.performClick()
        idle()
        val viewModel = ViewModelProvider(activity)[BillingViewModel::class.java]
        val state = viewModel.skuUiState().value as BillingViewModel.SkuUiState.Success
        assertEquals(listOf("vip_monthly", "vip_yearly"), state.skus().map { it.productDetails().productId })

        activity.findViewById<View>(R.id.buy_button)!!.performClick()
        idle()
        assertFalse(ProChecker.isPro())

        val config = FirebaseRemoteConfig.getInstance()
        val saved = config.all.mapValues { it.value.asString() as Any }
        config.setDefaultsAsync(saved + ("ad_pos_conf" to "{\"vb1\":[{\"id\":\"A:B_B:v\"}]}"))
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
        config.setDefaultsAsync(saved)
        assertTrue(ad != null)
    }
}
