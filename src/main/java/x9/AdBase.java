/*
 * Holds named values of any type on an object, guarded by the object's own lock, with readers that
 * convert a value or fall back to a default.
 */
package x9;

import java.util.HashMap;
import java.util.Map;

/**
 * Named extras that code can attach to an ad, an ad info or a feed item.
 */
public class AdBase {
    private final Map<String, Object> extras = new HashMap<>();

    public synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public synchronized Object getExtra(String key) {
        return extras.get(key);
    }

    /** The value under key, or def when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getExtra(String key, T def) {
        Object v = extras.get(key);
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as T. A key mapped to null also gives def.
        return v == null ? def : (T) v;
    }

    public synchronized boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public synchronized void removeExtra(String key) {
        extras.remove(key);
    }

    public boolean getBooleanExtra(String key, boolean def) {
        Object v = getExtra(key);
        // Only a Boolean counts here; the string "true" gives def.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public int getIntExtra(String key, int def) {
        Object v = getExtra(key);
        // Any Number is narrowed, so a stored long 5000000000 reads as 705032704.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLongExtra(String key, long def) {
        Object v = getExtra(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public String getStringExtra(String key) {
        Object v = getExtra(key);
        // Any value is turned to text, so a stored 7 reads as "7".
        return v == null ? null : v.toString();
    }
}
