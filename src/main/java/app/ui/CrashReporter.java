/*
 * Forwards a throwable to Firebase Crashlytics, which records it as a non-fatal exception.
 */
package app.ui;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    
    public static void recordException2(Throwable th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }
}
