/*
 * Passes a tag and message straight to Android's debug log.
 */
package app.log;

import android.util.Log;

/** Debug-level log lines. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
