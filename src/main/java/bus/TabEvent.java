/*
 * Carries one EventBus event: an int code reachable through several getter aliases, a text
 * message, and a mutable map of named extras.
 */
package bus;

import java.util.HashMap;
import java.util.Map;

/** An event on the app's EventBus: a numeric code (what happened) and a text value. */
public class TabEvent {
    public final int code;
    public final String message;

    private final Map<String, Object> extras = new HashMap<>();

    public TabEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public int getType() { return code; }
    public int getAction() { return code; }
    public int getId() { return code; }
    public String getMessage() { return message; }
    public String getValue() { return message; }

    public void putExtra(String key, Object value) { extras.put(key, value); }
    public Object getExtra(String key) { return extras.get(key); }

    @Override
    public String toString() {
        // Extras are left out, so an event with code 3 and message "tab" prints as TabEvent(3,
        // tab).
        return "TabEvent(" + code + ", " + message + ")";
    }
}
