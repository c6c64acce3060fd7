package app.ui;

import java.text.DateFormat;
import java.util.Date;

/** Times shown to the user, and a plain wait. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** "Recent" within the hour, "n hours" within the day, else the day ("Mar 5"). */
    public static String formatRelativeTime(Date date) {
        return DateUtils.formatRelativeTime(date);
    }

    public static String formatRelativeTime(long timeMillis) {
        return formatRelativeTime(new Date(timeMillis));
    }

    /** The date in the user's locale ("Mar 5, 2024"). */
    public static String formatTime(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static String formatTime(long timeMillis) {
        return formatTime(new Date(timeMillis));
    }

    /** Waits on the calling thread; an interrupt ends the wait early and stays set. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
