/*
 * A String-to-String map for event parameters, built by chaining calls. The static of forms each
 * start a new map. add and all its alias setters write under the one key in PORTAL, so calling any
 * two of them on one map keeps only the later value, because HashMap.put replaces.
 */
package analytics;

import java.util.HashMap;

/**
 * Parameters of an analytics event. The one-value forms all record where the event came from,
 * under the key "portal".
 */
public class EventParams extends HashMap<String, String> {
    static final String PORTAL = "portal";

    public static EventParams of(String portal) {
        return new EventParams().add(portal);
    }

    /**
     * Takes any key; passing PORTAL as the key gives the same map as of(value).
     */
    public static EventParams of(String key, String value) {
        EventParams p = new EventParams();
        p.put(key, value);
        return p;
    }

    public static EventParams ofPortal(String portal) {
        return of(portal);
    }

    public EventParams add(String portal) {
        put(PORTAL, portal);
        return this;
    }

    /**
     * Each setter from here down is add under another name. withValue and withResidentType also
     * overwrite the portal entry rather than using keys of their own.
     */
    public EventParams portal(String portal) { return add(portal); }
    public EventParams fromPortal(String portal) { return add(portal); }
    public EventParams withPortal(String portal) { return add(portal); }
    public EventParams source(String portal) { return add(portal); }
    public EventParams withSource(String portal) { return add(portal); }
    public EventParams setSource(String portal) { return add(portal); }
    public EventParams withValue(String portal) { return add(portal); }
    public EventParams withResidentType(String portal) { return add(portal); }
}
