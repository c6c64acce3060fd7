package mine

import androidx.lifecycle.ViewModelProvider
import billing.BillingViewModel
import billing.ProChecker
import com.bratelio.sticker.moudle.main.mine.activity.PlaygroundActivity
import com.style.personal.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlaygroundActivityTest {
    @Test
    fun queryListsSubscriptionsAndBuyLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(PlaygroundActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[BillingViewModel::class.java]
        activity.findViewById<android.view.View>(R.id.query_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        val state = vm.skuUiState().value
        assertTrue(state is BillingViewModel.SkuUiState.Success)
        assertTrue((state as BillingViewModel.SkuUiState.Success).skus().isNotEmpty())

        activity.findViewById<android.view.View>(R.id.buy_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(ProChecker.isPro())
    }
}
