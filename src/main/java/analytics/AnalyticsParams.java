/*
 * Static shortcuts for building EventParams. Every one-argument form here calls
 * EventParams.of(portal), so each gives a new map holding that value under "portal". The
 * two-argument form stores any key.
 */
package analytics;

/** Factories of analytics event parameters; see EventParams. */
public final class AnalyticsParams {
    private AnalyticsParams() {
    }

    public static EventParams of(String portal) { return EventParams.of(portal); }
    public static EventParams of(String key, String value) { return EventParams.of(key, value); }
    public static EventParams ofPortal(String portal) { return EventParams.of(portal); }
    public static EventParams fromPortal(String portal) { return EventParams.of(portal); }
    public static EventParams portal(String portal) { return EventParams.of(portal); }
    public static EventParams create(String portal) { return EventParams.of(portal); }
}
