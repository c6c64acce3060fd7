package log;

import android.util.Log;

/** Debug log with one tag prefix for the whole app, set once by the Application. */
public final class Logger {
    private static String prefix = "";

    private Logger() {
    }

    public static void init(String tagPrefix) {
        prefix = tagPrefix == null ? "" : tagPrefix;
    }

    public static void d(String tag, String msg) {
        Log.d(prefix + tag, msg);
    }
}
