package consent

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** In Germany the start asks UMP for consent; it is not required, so the app goes on and no form shows. */
@RunWith(RobolectricTestRunner::class)
class CmpHelperTest {
    @Test
    fun consentIsAskedOnTheStartAndTheAppGoesOn() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val helper = CmpHelper(activity)
            val results = mutableListOf<String>()
            helper.requestConsent(object : CmpHelper.UpdateCallback {
                override fun onResult(success: Boolean) {
                    results.add("update:$success")
                }
            })
            shadowOf(Looper.getMainLooper()).idle()
            helper.showConsentForm(object : CmpHelper.ShowResultListener {
                override fun onResult(shown: Boolean, userAgreed: Boolean) {
                    results.add("form:$shown")
                }
            })
            // The update answered (consent not required), so the splash goes on; no form is shown.
            assertEquals(listOf("update:true", "form:false"), results)
            assertTrue(CmpHelper.isConsentSatisfied())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
