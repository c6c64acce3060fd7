/*
 * A thin wrapper over android.util.Log that prefixes every tag with the string set by init. Most
 * methods are aliases. debug, log and logView log at debug level, and trace logs at verbose.
 * exception, logException, e and errorWithThrowable all route through error. The prefix starts
 * empty, so calls made before init log under the bare tag.
 */
package log;

import android.util.Log;
import android.view.View;

/** Debug log with one tag prefix for the whole app, set once by the Application. */
public final class Logger {
    private static final String DEFAULT_TAG = "App";
    private static String prefix = "";

    private Logger() {
    }

    public static void init(String tagPrefix) {
        // A null prefix is stored as empty, so tags never start with the text null.
        prefix = tagPrefix == null ? "" : tagPrefix;
    }

    public static void d(String tag, Object msg) {
        // String.valueOf turns a null message into the text null, so it does not reach Log as
        // null.
        Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(prefix + tag, msg, t);
    }

    public static void v(String tag, Object msg) {
        Log.v(prefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(Object msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void trace(Object msg) {
        Log.v(prefix + DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logView(View view) {
        d(DEFAULT_TAG, view);
    }

    public static void error(String tag, Object msg) {
        if (msg instanceof Throwable) {
            // A Throwable message is logged with empty text plus its stack trace. Any other object
            // is logged by its string value.
            Log.e(prefix + tag, "", (Throwable) msg);
        } else {
            Log.e(prefix + tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(prefix + tag, msg, t);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void exception(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }

    /** Logs an error when the condition does not hold; never throws. */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            // The new AssertionError only supplies a stack trace that shows the caller.
            Log.e(prefix + DEFAULT_TAG, "assertion failed", new AssertionError());
        }
    }
}
