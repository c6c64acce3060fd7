/*
 * Opens PlaygroundActivity, queries the store's subscriptions through its button, and reads the
 * result from the activity's BillingViewModel. It then presses buy and checks that ProChecker
 * still reports no VIP. idle runs the main looper's queued tasks after each click so that billing
 * callbacks and LiveData updates have arrived before they are read.
 */
package billing

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bratelio.sticker.moudle.main.mine.activity.PlaygroundActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The purchase screen lists the store's subscriptions; buying one ends unpaid, so VIP stays off (ads are gated on nothing else). */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPurchaseAttemptEndsUnpaidAndAdsStayOn() {
        val activity = Robolectric.buildActivity(PlaygroundActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.query_button)!!.performClick()
        idle()
        // ViewModelProvider(activity) reads from the activity's ViewModelStore, so for the default
        // key it returns the instance the screen created, not a new one.
        val viewModel = ViewModelProvider(activity)[BillingViewModel::class.java]
        // Any state other than Success fails here with a ClassCastException.
        val state = viewModel.skuUiState().value as BillingViewModel.SkuUiState.Success
        // The order of the IDs is part of the check.
        assertEquals(listOf("vip_monthly", "vip_yearly"), state.skus().map { it.productDetails().productId })

        activity.findViewById<View>(R.id.buy_button)!!.performClick()
        idle()
        assertFalse(ProChecker.isPro())
    }
}
