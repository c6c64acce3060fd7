package yp;

import java.util.Formatter;

/** Milliseconds as ffmpeg's HH:MM:SS.mmm, written through the given formatter and its builder. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(StringBuilder builder, Formatter formatter, long ms) {
        builder.setLength(0);
        return formatter.format("%02d:%02d:%02d.%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000).toString();
    }
}
