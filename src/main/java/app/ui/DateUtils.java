/*
 * Turns a past date into a short label relative to now: the recent string resource, a count of
 * hours, or a month-and-day date.
 */
package app.ui;

import com.style.personal.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import core.AppContext;

public class DateUtils {

    public static String formatRelativeTime(Date date) {
        try {
            long diffMillis = System.currentTimeMillis() - date.getTime();
            // Anything under one hour lands here, including future dates, because their difference
            // is negative.
            if (diffMillis < 60 * 60 * 1000) {
                return AppContext.get().getResources().getString(R.string.recent);
            }
            if (diffMillis < 24 * 60 * 60 * 1000) {
                // Integer division truncates, so 150 minutes gives 2 hours.
                long hours = diffMillis / (60 * 60 * 1000);
                return AppContext.get().getResources().getString(R.string.hour_any, hours);
            }
            return new SimpleDateFormat("MMM d").format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
