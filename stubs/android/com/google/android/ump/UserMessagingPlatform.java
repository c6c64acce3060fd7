// Stand-in for Google's User Messaging Platform (com.google.android.ump, not on Maven Central): called members only.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Consent is required where the device is in the EEA (the default locale's country), or where the
 * request's debug geography places it there; elsewhere, or with the debug geography "not EEA", it
 * is not. When required, a form loads, and showing the form records consent as obtained (the user
 * agrees) and dismisses it. Answers come on the main looper. Status lasts for the process; reset
 * clears it.
 */
public final class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Info INFO = new Info();
    /** The EU's members with Iceland, Liechtenstein and Norway. */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES",
            "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT",
            "RO", "SE", "SI", "SK");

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
                int geography = params.debugSettings == null
                        ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED : params.debugSettings.geography;
                boolean eea = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                        || geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                        && EEA.contains(Locale.getDefault().getCountry());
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
