/*
 * Runs a Google UMP consent flow only on devices whose default locale country is Germany.
 * requestConsent refreshes consent information and, if consent is still REQUIRED, loads a consent
 * form that showConsentForm can later display on the same instance. requestConsent reports its
 * outcome once through OnceCallbackWrapper, from whichever comes first: the update result, the
 * form load result or a timeout posted on the main looper. The last known consent status is a
 * companion field shared by all instances. The constructor seeds it, later callbacks refresh it,
 * and isConsentSatisfied reads it. Each stage logs analytics events with its elapsed time bucketed
 * by formatElapsed.
 */
package consent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import config.ConfigReader
import analytics.Analytics
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import logging.Logger2
import java.util.Locale

class CmpHelper(private val activity: Activity) {
    private val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    /**
     * Set only by onConsentFormLoaded, so it stays null until a requestConsent on this instance
     * has loaded a form, and showConsentForm reports (false, false) before that.
     */
    private var consentForm: ConsentForm? = null

    init {
        // Seeds the shared companion status from the value the SDK currently reports, so the early
        // checks in requestConsent and isConsentSatisfied have a status before any update runs.
        consentStatus = consentInformation.consentStatus
    }

    fun showConsentForm(listener: ShowResultListener?) {
        // The form is shown only when the live SDK status is REQUIRED and a form has been loaded;
        // otherwise the listener gets (false, false) and no UI appears.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED && consentForm != null) {
            // Kept so the Dismissed event can bucket how long the form was on screen.
            val startTime = System.currentTimeMillis()
            Analytics.logEvent("CMP", "Show", "Consent")
            consentForm!!.show(
                activity
            ) { formError: FormError? ->
                onConsentFormDismissed(this, startTime, listener, formError)
            }
        } else {
            Logger2.log(
                "CMPHelper",
                "ConsentForm NotNeed -> " + consentInformation.consentStatus
            )
            listener?.onResult(false, false)
        }
    }

    fun requestConsent(callback: UpdateCallback?) {
        val onceCallbackWrapper = OnceCallbackWrapper(callback)
        // Outside Germany the callback gets false at once and no SDK request is made.
        if (!isInGermany()) {
            onceCallbackWrapper.onResult(false)
            return
        }
        // This reads the shared status, not a fresh SDK value, and skips the update when consent
        // is already settled. False therefore covers both "nothing to do" and real failures.
        if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            onceCallbackWrapper.onResult(false)
            return
        }
        val startTime = System.currentTimeMillis()
        val paramsBuilder =
            ConsentRequestParameters.Builder()
        // In test mode the SDK is forced to treat the listed test devices as being in the EEA, so
        // the form flow can be exercised from any location.
        if (ConfigReader.isTestMode()) {
            paramsBuilder.setConsentDebugSettings(
                ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("3A47DC13AB9D2867994E9F810BF451C2")
                    .addTestDeviceHashedId("65CA110B89AC3E2AD912AAF38148EB36")
                    .addTestDeviceHashedId("D92AC8E0CBAB2A6C5260303E178FF09A")
                    .addTestDeviceHashedId("DAF0B9A4BF040C27C2DFA10238C1129E")
                    .setForceTesting(true).build()
            )
        }
        val params = paramsBuilder.setTagForUnderAgeOfConsent(false).build()
        Analytics.logEvent("CMP", "Update")
        // Read from config key cmp_update_timeout, defaulting to 8000 ms. The limit covers both
        // the info update and any form load, because only their final callbacks remove the task.
        val updateTimeout: Long =
            ConfigReader.getLongOrNull("cmp_update_timeout") ?: 8000L
        // Reports a failure if the consent info update does not finish in time
        val timeoutTask = Runnable { onUpdateTimeout(onceCallbackWrapper) }
        // Posted before the request starts, so a request that never answers still completes the
        // callback. If the task fires first, the wrapper drops the later SDK result.
        mainHandler.postDelayed(timeoutTask, updateTimeout)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                onConsentInfoUpdated(
                    this,
                    startTime,
                    timeoutTask,
                    onceCallbackWrapper
                )
            }) { requestConsentError: FormError ->
            onConsentInfoUpdateFailed(
                this,
                startTime,
                timeoutTask,
                onceCallbackWrapper,
                requestConsentError
            )
        }
    }

    /**
     * Buckets elapsed milliseconds for analytics, with each lower bound inclusive. For example,
     * 450 ms gives 0.3-0.5s, exactly 1000 ms gives 1-2s, and 60000 ms or more gives >1min.
     */
    private fun formatElapsed(startTime: Long): String {
        val elapsed = System.currentTimeMillis() - startTime
        if (elapsed < 300) {
            return "0-0.3s"
        } else if (elapsed < 500) {
            return "0.3-0.5s"
        } else if (elapsed < 1000) {
            return "0.5-1s"
        } else if (elapsed < 2000) {
            return "1-2s"
        } else if (elapsed < 3000) {
            return "2-3s"
        } else if (elapsed < 4000) {
            return "3-4s"
        } else if (elapsed < 5000) {
            return "4-5s"
        } else if (elapsed < 8000) {
            return "5-8s"
        } else if (elapsed < 10000) {
            return "8-10s"
        } else if (elapsed < 20000) {
            return "10-20s"
        } else if (elapsed < 30000) {
            return "20-30s"
        } else if (elapsed < 40000) {
            return "30-40s"
        } else if (elapsed < 50000) {
            return "40-50s"
        } else if (elapsed < 60000) {
            return "50-60s"
        } else {
            return ">1min"
        }
    }

    // Forwards only the first result to the wrapped callback
    private class OnceCallbackWrapper(private val callback: UpdateCallback?) :
        UpdateCallback {
        /**
         * Once set to true it never goes back, so each wrapper delivers at most one result.
         */
        private var completed = false

        /**
         * Synchronized so the check and the set of completed happen as one step. The first caller
         * sets the flag before forwarding, so the timeout and an SDK callback cannot both reach
         * the wrapped callback.
         */
        @Synchronized
        override fun onResult(success: Boolean) {
            if (completed) return
            completed = true
            callback?.onResult(success)
        }

        /**
         * Lets onUpdateTimeout skip its OutTime event when a result has already gone through.
         */
        @get:Synchronized
        val isCompleted: Boolean
            get() = completed
    }

    interface UpdateCallback {
        fun onResult(success: Boolean)
    }

    /**
     * shown is true when the form was displayed and dismissed without error; userAgreed
     * additionally requires the status afterwards to be OBTAINED.
     */
    interface ShowResultListener {
        fun onResult(shown: Boolean, userAgreed: Boolean)
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        // Consent handling is only active when the device locale's country is Germany
        private val inGermany: Lazy<Boolean> =
            lazy {
                val countryCode = Locale.getDefault().country
                Logger2.log("CMPHelper", "countryCode : $countryCode")
                // Compares the lowercased country code with de, so DE matches. The value is
                // computed once per process on first use, so later locale changes are not seen.
                TextUtils.equals("de", countryCode.lowercase(Locale.ROOT))
            }

        /**
         * Starts as REQUIRED until an instance's init overwrites it. It is shared by all
         * instances, so whichever init or callback writes last decides the value.
         */
        private var consentStatus: Int = ConsentInformation.ConsentStatus.REQUIRED
            private set

        @JvmStatic
        fun isConsentSatisfied(): Boolean {
            // True outside Germany, or when the last known status is anything other than REQUIRED,
            // including UNKNOWN.
            return !isInGermany() || consentStatus != ConsentInformation.ConsentStatus.REQUIRED
        }

        private fun isInGermany(): Boolean {
            return inGermany.value
        }

        @JvmStatic
        fun resetConsent(activity: Activity) {
            val info =
                UserMessagingPlatform.getConsentInformation(activity)
            // Only the SDK's stored consent is cleared here. The shared consentStatus keeps its
            // old value until a new instance or a callback refreshes it.
            info.reset()
        }

        private fun onConsentFormDismissed(
            helper: CmpHelper,
            startTime: Long,
            listener: ShowResultListener?,
            error: FormError?
        ) {
            // Re-read after the form closes, so isConsentSatisfied reflects the user's choice.
            consentStatus = helper.consentInformation.consentStatus
            if (error != null) {
                Analytics.logEvent("CMP", "Show", "Consent", "Fail")
            }
            Analytics.logEventWithParams(
                "CMP",
                mapOf("portal" to helper.formatElapsed(startTime)),
                "Dismissed"
            )
            Logger2.log(
                "CMPHelper",
                "ConsentForm Dismissed -> " + helper.consentInformation.consentStatus
            )
            // A dismissal that returns an error yields (false, false). An error-free dismissal
            // yields (true, true) only when the status is OBTAINED, and (true, false) otherwise.
            listener?.onResult(
                error == null,
                error == null && consentStatus == ConsentInformation.ConsentStatus.OBTAINED
            )
        }

        private fun onUpdateTimeout(wrapper: OnceCallbackWrapper) {
            // If a result was already delivered, nothing is logged and the call is skipped.
            if (!wrapper.isCompleted) {
                Analytics.logEvent("CMP", "Update", "OutTime")
                wrapper.onResult(false)
            }
        }

        private fun onConsentInfoUpdated(
            helper: CmpHelper,
            startTime: Long,
            timeoutTask: Runnable,
            onceCallbackWrapper: OnceCallbackWrapper
        ) {
            Analytics.logEventWithParams(
                "CMP",
                mapOf("portal" to helper.formatElapsed(startTime)),
                "Update", "Success"
            )
            consentStatus = helper.consentInformation.consentStatus
            Logger2.log("CMPHelper", "UpdateSuccess -> $consentStatus")
            // While consent is REQUIRED the form is loaded now. The wrapper completes only when
            // that load finishes or the timeout fires, so the timeout stays pending in between.
            if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                Analytics.logEvent("CMP", "Needed", "Show")
                Analytics.logEvent("CMP", "Load", "Consent")
                UserMessagingPlatform.loadConsentForm(
                    helper.activity,
                    { consentForm ->
                        onConsentFormLoaded(
                            helper,
                            startTime,
                            timeoutTask,
                            onceCallbackWrapper,
                            consentForm
                        )
                    },
                    { formError ->
                        onConsentFormLoadFailed(
                            helper,
                            startTime,
                            timeoutTask,
                            onceCallbackWrapper,
                            formError
                        )
                    }
                )
            } else {
                // No form is needed for this status, so success is reported without loading one.
                mainHandler.removeCallbacks(timeoutTask)
                onceCallbackWrapper.onResult(true)
            }
        }

        private fun onConsentFormLoaded(
            helper: CmpHelper,
            startTime: Long,
            timeoutTask: Runnable,
            onceCallbackWrapper: OnceCallbackWrapper,
            consentForm: ConsentForm
        ) {
            // Stored on the instance that started the request, even if the timeout already
            // reported false; a later showConsentForm on that instance can still show it.
            helper.consentForm = consentForm
            Analytics.logEventWithParams(
                "CMP",
                mapOf("portal" to helper.formatElapsed(startTime)),
                "Load", "Consent", "Success"
            )
            // The timeout is removed before success is reported. If it had already fired, the
            // wrapper ignores this true.
            mainHandler.removeCallbacks(timeoutTask)
            onceCallbackWrapper.onResult(true)
        }

        private fun onConsentFormLoadFailed(
            helper: CmpHelper,
            startTime: Long,
            timeoutTask: Runnable,
            onceCallbackWrapper: OnceCallbackWrapper,
            formError: FormError?
        ) {
            // Refreshed so that isConsentSatisfied uses the status the SDK holds after the failed
            // load.
            consentStatus = helper.consentInformation.consentStatus
            Analytics.logEventWithParams(
                "CMP",
                mapOf("portal" to helper.formatElapsed(startTime)),
                "Load", "Consent", "Fail"
            )
            mainHandler.removeCallbacks(timeoutTask)
            Logger2.log(
                "CMPHelper",
                "ConsentForm Error -> " + helper.consentInformation.consentStatus
            )
            onceCallbackWrapper.onResult(false)
        }

        private fun onConsentInfoUpdateFailed(
            helper: CmpHelper,
            startTime: Long,
            timeoutTask: Runnable,
            onceCallbackWrapper: OnceCallbackWrapper,
            requestConsentError: FormError
        ) {
            Analytics.logEventWithParams(
                "CMP",
                mapOf("portal" to helper.formatElapsed(startTime)),
                "Update", "Fail"
            )
            mainHandler.removeCallbacks(timeoutTask)
            // The status is re-read even though the update failed, so it reflects whatever the SDK
            // still holds from earlier.
            consentStatus = helper.consentInformation.consentStatus
            Logger2.log(
                "CMPHelper",
                "UpdateFailure -> $consentStatus : " + requestConsentError.message
            )
            // Logged when consent is still REQUIRED, although no form will be loaded after this
            // failure.
            if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                Analytics.logEvent("CMP", "Needed", "Show")
            }
            onceCallbackWrapper.onResult(false)
        }
    }
}
