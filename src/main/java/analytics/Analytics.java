/*
 * Every public send method ends in emit. emit builds the name with eventName, applies the optional
 * per-name rate limit, then writes one line through Logger2. Methods that take a category put it
 * in front of the parts, and SINK does the same for the AnalysisSink interface, with the page as
 * the first part. EventBuilder and Builder collect parameters as text, and the bucket methods turn
 * counts and durations into coarse labels. The only state kept between calls is the last-send
 * times in KeyValueStore, one entry per throttled event name.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics2.AnalysisSink;
import logging.Logger2;
import storage.KeyValueStore;

/**
 * App analytics. An event's name is its parts joined with '_' (for example
 * logEvent(context, "StickerList", "Online", "Item", "Click") sends "StickerList_Online_Item_Click"),
 * with an optional map of text parameters. The many method names are the forms the callers use;
 * all send the same way: to the log, under the tag "Analytics".
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    /**
     * Prefix of the KeyValueStore key. The full key is this prefix plus the event name, so each
     * distinct name has its own limit: "Error" is kept under "analytics_last_sent:Error".
     */
    private static final String LAST_SENT = "analytics_last_sent:";

    /** Lets the library code's AnalysisManager send through this class. */
    public static final AnalysisSink SINK = new AnalysisSink() {
        @Override
        public void logPage(String page, HashMap<String, String> map, String... string) {
            // The page becomes the first name part and the map is logged with it. No rate limit
            // applies.
            emit(map, 0L, prepend(page, string));
        }

        @Override
        public void logEvent(String page, String... string) {
            // Works the same as logPage above, but without parameters.
            emit(null, 0L, prepend(page, string));
        }
    };

    private Analytics() {
    }

    /** The event name: the non-empty parts joined with '_'. */
    public static String eventName(String... parts) {
        // Example: eventName("A", null, "", "B") gives "A_B". If every part is null or empty, the
        // name is "". The parts array itself must not be null, since the loop reads it.
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) {
                continue;
            }
            // The separator only goes between kept parts, so skipped parts leave no doubled,
            // leading or trailing '_'.
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Sends the event; with a positive interval, at most once per interval (the last send time is
     * kept in the KeyValueStore, so the limit holds across restarts).
     */
    static void emit(Map<String, String> params, long intervalMillis, String... parts) {
        String name = eventName(parts);
        // With a zero or negative interval the store is never read or written, and every call is
        // sent.
        if (intervalMillis > 0) {
            KeyValueStore store = KeyValueStore.getInstance();
            long now = System.currentTimeMillis();
            long last = store.getLong(LAST_SENT + name, 0L);
            // A last value of 0 is the default and means the name was never sent, so the first
            // send passes. Example: with interval 60000, last 1000 and now 30000, the gap is 29000
            // < 60000 and the event is dropped; at now 61000 it is sent. If the clock is set back,
            // now - last turns negative and sends stay blocked until the clock passes last +
            // interval.
            if (last > 0 && now - last < intervalMillis) {
                return;
            }
            // The time is stored only when the event passes, so dropped calls do not push the
            // window forward.
            store.putLong(LAST_SENT + name, now);
        }
        // A null or empty map logs only the name. Otherwise the line is the name, a space and the
        // map's toString, for example "Share_Click {portal=home}".
        Logger2.info(TAG, params == null || params.isEmpty() ? name : name + " " + params);
    }

    /**
     * Builds the parts array with first at the front. A null rest, as when a caller passes a null
     * varargs array, adds nothing. A null first is still added, and eventName skips it later.
     */
    private static String[] prepend(String first, String... rest) {
        List<String> all = new ArrayList<>();
        all.add(first);
        if (rest != null) {
            java.util.Collections.addAll(all, rest);
        }
        return all.toArray(new String[0]);
    }

    /**
     * Together with startEvent, the only entry points that pass an interval on to emit; emit
     * describes how the interval limits sends.
     */
    public static void logEvent(Context context, String category, Map<String, String> params, long intervalMillis, String... parts) {
        emit(params, intervalMillis, prepend(category, parts));
    }

    /** Reports a caught error as the event "Error" with the error's type and message. */
    public static void report(Context context, Throwable error) {
        // error must not be null, because its class is read first. A null message becomes the text
        // "null" through String.valueOf. Every error goes out under the single name "Error" with
        // no rate limit, so errors differ only by their parameters.
        Map<String, String> params = new HashMap<>();
        params.put("type", error.getClass().getName());
        params.put("message", String.valueOf(error.getMessage()));
        emit(params, 0L, "Error");
    }

    /**
     * Works like the interval logEvent above, but sends no parameters.
     */
    public static void startEvent(Context context, String category, long intervalMillis, String... parts) {
        emit(null, intervalMillis, prepend(category, parts));
    }

    /**
     * From here to logPage these overloads differ only in name and in whether they take a context.
     * Each sends the parts as given, with no category in front, no parameters and no rate limit.
     */
    public static void logEvent(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logEvent(String... parts) { emit(null, 0L, parts); }
    public static void log(Context context, String... parts) { emit(null, 0L, parts); }
    public static void log(String... parts) { emit(null, 0L, parts); }
    public static void event(Context context, String... parts) { emit(null, 0L, parts); }
    public static void event(String... parts) { emit(null, 0L, parts); }
    public static void track(Context context, String... parts) { emit(null, 0L, parts); }
    public static void track(String... parts) { emit(null, 0L, parts); }
    public static void trackEvent(Context context, String... parts) { emit(null, 0L, parts); }
    public static void trackEvent(String... parts) { emit(null, 0L, parts); }
    public static void logClick(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logClick(String... parts) { emit(null, 0L, parts); }
    public static void logItemEvent(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logItemEvent(String... parts) { emit(null, 0L, parts); }
    public static void logAction(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logAction(String... parts) { emit(null, 0L, parts); }
    public static void logSimpleEvent(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logSimpleEvent(String... parts) { emit(null, 0L, parts); }
    public static void send(Context context, String... parts) { emit(null, 0L, parts); }
    public static void send(String... parts) { emit(null, 0L, parts); }
    public static void logEventWithLabel(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logEventWithLabel(String... parts) { emit(null, 0L, parts); }
    public static void sendEvent(Context context, String... parts) { emit(null, 0L, parts); }
    public static void sendEvent(String... parts) { emit(null, 0L, parts); }
    public static void logPage(Context context, String... parts) { emit(null, 0L, parts); }
    public static void logPage(String... parts) { emit(null, 0L, parts); }
    /**
     * From here each overload puts category before the parts and sends params with no rate limit.
     * A null or empty map logs just the name.
     */
    public static void logEvent(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEvent(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void log(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void eventWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void eventWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void trackWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void trackWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void trackEventWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void trackEventWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventWithMap(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventWithMap(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logFooterEvent(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logFooterEvent(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logFooter(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logFooter(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void sendWithParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void sendWithParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventParams(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logEventParams(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logPage(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logPage(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logMapEvent(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logMapEvent(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logParamsEvent(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logParamsEvent(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logClick(Context context, String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }
    public static void logClick(String category, Map<String, String> params, String... parts) { emit(params, 0L, prepend(category, parts)); }

    // ---- parameters

    public static EventBuilder params() { return new EventBuilder(); }
    /**
     * Each call returns a new, empty builder, so builders are never shared between calls.
     */
    public static EventBuilder newParams() { return new EventBuilder(); }
    public static EventBuilder paramsBuilder() { return new EventBuilder(); }
    public static EventBuilder newBuilder() { return new EventBuilder(); }
    public static Builder builder() { return new Builder(); }

    /** A builder holding the "portal" that opened the activity, when its intent names one. */
    public static EventBuilder paramsFor(Activity activity) {
        // A null activity or intent gives an empty builder. The portal extra is added only when
        // present, so "portal" never maps to the text "null".
        EventBuilder b = new EventBuilder();
        Intent intent = activity == null ? null : activity.getIntent();
        String portal = intent == null ? null : intent.getStringExtra("portal");
        if (portal != null) {
            b.put("portal", portal);
        }
        return b;
    }

    /**
     * Single-pair shortcuts. The value goes through String.valueOf, so params("count", 3) gives
     * {count=3} and a null value gives the text "null".
     */
    public static Map<String, String> params(String key, Object value) { return new EventBuilder().put(key, value).build(); }
    public static Map<String, String> paramsOf(String key, Object value) { return params(key, value); }
    public static Map<String, String> buildParams(String key, Object value) { return params(key, value); }
    public static Map<String, String> createParams(String key, Object value) { return params(key, value); }
    public static Map<String, String> portalParam(String key, Object value) { return params(key, value); }
    public static Map<String, String> pair(String key, Object value) { return params(key, value); }

    /** Collects text parameters for an event. */
    public static class EventBuilder {
        /**
         * LinkedHashMap keeps insertion order while building. Putting the same key again replaces
         * its value but keeps its first position.
         */
        final Map<String, String> values = new LinkedHashMap<>();

        public EventBuilder put(String key, Object value) {
            // The value is turned into text at put time, so later changes to a mutable value
            // object do not reach the map.
            values.put(key, String.valueOf(value));
            return this;
        }

        public EventBuilder add(String key, Object value) {
            return put(key, value);
        }

        public Map<String, String> build() {
            // Copies into a HashMap, so the result does not keep insertion order. Later puts on
            // the builder do not change maps already built.
            return new HashMap<>(values);
        }
    }

    /**
     * Narrows the return type of put and add to Builder so chained calls keep that type. It stores
     * values exactly as EventBuilder does.
     */
    public static final class Builder extends EventBuilder {
        @Override
        public Builder put(String key, Object value) {
            super.put(key, value);
            return this;
        }

        @Override
        public Builder add(String key, Object value) {
            return put(key, value);
        }
    }

    // ---- value buckets: numbers and durations as coarse labels, so values group in reports

    private static final long[] COUNT_STEPS = {0, 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000};
    /**
     * There is no 0 step here, so a duration of 0 is labelled "0-100ms", not "0ms".
     */
    private static final long[] MILLIS_STEPS = {100, 200, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 60000};

    /**
     * Walks the ascending steps and returns the first one that is at least value, with the step
     * before it as the lower end. With COUNT_STEPS, 0 gives "0", 1 gives "0-1", 7 gives "5-10" and
     * 1500 gives ">1000". With MILLIS_STEPS, 750 gives "500-1000ms".
     */
    private static String bucket(long value, long[] steps, String unit) {
        // Negative inputs get their own label and are not put in the lowest bucket.
        if (value < 0) {
            return "<0";
        }
        long lower = 0;
        for (long step : steps) {
            if (value <= step) {
                // With these tables, lower equals step only for the leading 0 of COUNT_STEPS,
                // which gives the single-value label. The upper bound is inclusive, so 10 is
                // "5-10" and 11 is "10-20".
                return lower == step ? step + unit : lower + "-" + step + unit;
            }
            lower = step;
        }
        // Above the last step the label names only that bound, for example ">60000ms".
        return ">" + lower + unit;
    }

    /**
     * Counts have no unit suffix, so the labels read like "20-50".
     */
    public static String numberBucket(long count) { return bucket(count, COUNT_STEPS, ""); }
    public static String countBucket(long count) { return numberBucket(count); }
    public static String rangeBucket(long count) { return numberBucket(count); }

    /** A duration in milliseconds as a bucket label such as "500-1000ms". */
    public static String timeBucket(long millis) { return bucket(millis, MILLIS_STEPS, "ms"); }
    /**
     * These return the same bucket label as timeBucket, so formatDuration(1500) gives
     * "1000-2000ms".
     */
    public static String durationBucket(long millis) { return timeBucket(millis); }
    public static String formatDuration(long millis) { return timeBucket(millis); }
    public static String formatTime(long millis) { return timeBucket(millis); }
    public static String toDurationText(long millis) { return timeBucket(millis); }
    public static String toDisplayTime(long millis) { return timeBucket(millis); }
}
