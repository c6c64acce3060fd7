// Stand-in for Google's User Messaging Platform (com.google.android.ump, not on Maven Central): called members only.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Consent is not required, unless the request's debug settings place the device in the EEA: then
 * it is required, a form loads, and showing the form records consent as obtained (the user agrees)
 * and dismisses it. Answers come on the main looper. Status lasts for the process; reset clears it.
 */
public final class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Info INFO = new Info();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        MAIN.post(() -> onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
            INFO.status = ConsentInformation.ConsentStatus.OBTAINED;
            MAIN.post(() -> listener.onConsentFormDismissed(null));
        }));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    static final class Info implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;

        @Override
        public int getConsentStatus() { return status; }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            MAIN.post(() -> {
                boolean eea = params.debugSettings != null
                        && params.debugSettings.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
                if (status != ConsentStatus.OBTAINED) {
                    status = eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                }
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public void reset() { status = ConsentStatus.UNKNOWN; }
    }
}
