/*
 * Routes every public level method into write, which builds one text and passes it to Log.println
 * with the tag unchanged. The overloads differ only in level. debug, d and log use DEBUG. info and
 * i use INFO. warn and w use WARN. error, e, logError, logException and exception use ERROR. dFmt
 * formats its message with the US locale first.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Tagged log used across the app. Every level takes (tag, message) or (tag, message, extra); a
 * Throwable passed as message or extra is logged with its stack trace.
 */
public final class Logger2 {
    private Logger2() {
    }

    private static void write(int level, String tag, Object msg, Object extra) {
        // The extra wins as the logged Throwable, and a Throwable message is used only when the
        // extra is not one. For example, msg=ex1 and extra=ex2 print only ex2's trace under empty
        // text, and ex1 is not printed at all.
        Throwable t = extra instanceof Throwable ? (Throwable) extra
                : msg instanceof Throwable ? (Throwable) msg : null;
        StringBuilder text = new StringBuilder(msg instanceof Throwable ? "" : String.valueOf(msg));
        // A non-Throwable extra is appended with no separator. For example, msg "size=" and extra
        // 3 give "size=3".
        if (extra != null && !(extra instanceof Throwable)) {
            text.append(extra);
        }
        // The stack trace goes on its own line after any text.
        if (t != null) {
            text.append('\n').append(Log.getStackTraceString(t));
        }
        Log.println(level, tag, text.toString());
    }

    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Object extra) { write(Log.DEBUG, tag, msg, extra); }
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Object extra) { write(Log.DEBUG, tag, msg, extra); }
    public static void log(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void log(String tag, Object msg, Object extra) { write(Log.DEBUG, tag, msg, extra); }

    public static void dFmt(String tag, String format, Object... args) {
        // The US locale keeps number formatting the same on every device. A format missing one of
        // its arguments throws here, before anything is logged.
        write(Log.DEBUG, tag, String.format(Locale.US, format, args), null);
    }

    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Object extra) { write(Log.INFO, tag, msg, extra); }
    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void i(String tag, Object msg, Object extra) { write(Log.INFO, tag, msg, extra); }

    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Object extra) { write(Log.WARN, tag, msg, extra); }
    public static void w(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void w(String tag, Object msg, Object extra) { write(Log.WARN, tag, msg, extra); }

    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Object extra) { write(Log.ERROR, tag, msg, extra); }
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Object extra) { write(Log.ERROR, tag, msg, extra); }
    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void logError(String tag, Object msg, Object extra) { write(Log.ERROR, tag, msg, extra); }
    public static void logException(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void exception(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
}
