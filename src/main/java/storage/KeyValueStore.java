package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import core.AppContext;

/**
 * App-wide key-value store kept in SharedPreferences, so values outlive the process. Every value
 * is kept as text (arrays as a JSON array), so it can be read back as any type. A value put with
 * a time to live reads as absent once that time has passed.
 */
public final class KeyValueStore {
    static final String PREFS = "key_value_store";
    private static final String EXPIRES = "#expires_at";

    /** The shared store; Kotlin callers read it as {@code KeyValueStore.instance}. */
    public static final KeyValueStore instance = new KeyValueStore();

    KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return instance;
    }

    public static KeyValueStore getDefault() {
        return instance;
    }

    public static KeyValueStore instance() {
        return instance;
    }

    public static KeyValueStore get() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- writing

    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs().edit().putString(key, toText(value)).remove(key + EXPIRES).apply();
    }

    /** Puts the values as an array. */
    public void put(String key, Object... values) { put(key, (Object) values); }
    public void putString(String key, String value) { put(key, value); }
    public void putInt(String key, int value) { put(key, value); }
    public void putLong(String key, long value) { put(key, value); }
    public void putBoolean(String key, boolean value) { put(key, value); }
    public void setValue(String key, Object value) { put(key, value); }
    public void putArray(String key, Object[] values) { put(key, values); }

    /** Counts one more under key (the form callers use to bump a counter). */
    public void putInt(String key) {
        increment(key);
    }

    /** Puts value, readable for ttlMillis from now. */
    public synchronized void putWithExpiry(String key, long ttlMillis, Object value) {
        put(key, value);
        prefs().edit().putLong(key + EXPIRES, System.currentTimeMillis() + ttlMillis).apply();
    }

    public void putWithTtl(String key, long ttlMillis, Object value) { putWithExpiry(key, ttlMillis, value); }
    public void putWithTtlMillis(String key, long ttlMillis, Object value) { putWithExpiry(key, ttlMillis, value); }
    public void putExpire(String key, long ttlMillis, Object value) { putWithExpiry(key, ttlMillis, value); }
    public void putLong(String key, long ttlMillis, long value) { putWithExpiry(key, ttlMillis, value); }
    public void putWithTtlSeconds(String key, long ttlSeconds, Object value) { putWithExpiry(key, ttlSeconds * 1000L, value); }
    public void putTimed(String key, long ttlSeconds, Object value) { putWithExpiry(key, ttlSeconds * 1000L, value); }

    /** Removes the value under key; returns it as a number (0 when absent or not a number). */
    public synchronized int remove(String key) {
        int old = getInt(key, 0);
        prefs().edit().remove(key).remove(key + EXPIRES).apply();
        return old;
    }

    /** Adds one to the number under key and returns the new count. */
    public int increment(String key) {
        return increment(key, 1);
    }

    /** Adds delta to the number under key, keeping its expiry, and returns the new count. */
    public synchronized int increment(String key, int delta) {
        int next = getInt(key, 0) + delta;
        long expiresAt = prefs().getLong(key + EXPIRES, 0L);
        SharedPreferences.Editor editor = prefs().edit().putString(key, String.valueOf(next));
        if (expiresAt > 0) {
            editor.putLong(key + EXPIRES, expiresAt);
        }
        editor.apply();
        return next;
    }

    public int increase(String key) { return increment(key); }

    // ---- reading

    /** The stored text, or null when absent or expired. */
    public synchronized Object getRaw(String key) {
        long expiresAt = prefs().getLong(key + EXPIRES, 0L);
        if (expiresAt > 0 && System.currentTimeMillis() >= expiresAt) {
            prefs().edit().remove(key).remove(key + EXPIRES).apply();
            return null;
        }
        return prefs().getString(key, null);
    }

    public boolean contains(String key) {
        return getRaw(key) != null;
    }

    public String getString(String key) {
        return (String) getRaw(key);
    }

    public String getString(String key, String def) {
        String s = getString(key);
        return s == null ? def : s;
    }

    public String getStringOrDefault(String key, String def) { return getString(key, def); }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        String s = getString(key);
        return s == null ? def : Boolean.parseBoolean(s);
    }

    public boolean isTrue(String key) { return getBoolean(key, false); }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return (int) getLong(key, def);
    }

    public int getCounter(String key) { return getInt(key, 0); }
    public int getCount(String key) { return getInt(key, 0); }
    public int getStoredCount(String key) { return getInt(key, 0); }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        String s = getString(key);
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- string arrays

    /** The array under key, empty when absent. */
    public String[] getStringArray(String key) {
        return readList(key).toArray(new String[0]);
    }

    public String[] getArray(String key) { return getStringArray(key); }
    public String[] getValues(String key) { return getStringArray(key); }
    public String[] getSetValues(String key) { return getStringArray(key); }

    /** Appends the values to the array under key. */
    public synchronized void add(String key, Object... values) {
        List<String> list = readList(key);
        for (Object v : values) {
            list.add(String.valueOf(v));
        }
        put(key, list);
    }

    public void appendValue(String key, Object value) { add(key, value); }
    public void addToArray(String key, Object value) { add(key, value); }
    public void appendToArray(String key, Object value) { add(key, value); }
    public void addString(String key, String value) { add(key, value); }

    /** Adds each value not yet in the array under key. */
    public synchronized void addToSet(String key, Object... values) {
        List<String> list = readList(key);
        for (Object v : values) {
            if (!list.contains(String.valueOf(v))) {
                list.add(String.valueOf(v));
            }
        }
        put(key, list);
    }

    public void addValues(String key, Object... values) { addToSet(key, values); }

    /**
     * Flips the value (each one, for a collection) in the array under key: adds it when absent,
     * removes it when present (how the pack box records a path that leaves or enters it).
     */
    public synchronized void putValue(String key, Object value) {
        List<String> list = readList(key);
        for (Object v : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value)) {
            if (!list.remove(String.valueOf(v))) {
                list.add(String.valueOf(v));
            }
        }
        put(key, list);
    }

    /** Removes every occurrence of the values from the array under key. */
    public synchronized void remove(String key, Object... values) {
        List<String> list = readList(key);
        for (Object v : values) {
            while (list.remove(String.valueOf(v))) {
                // all occurrences
            }
        }
        put(key, list);
    }

    public void removeFromSet(String key, Object... values) { remove(key, values); }
    public void removeFromArray(String key, Object value) { remove(key, value); }

    public boolean contains(String key, Object value) {
        return readList(key).contains(String.valueOf(value));
    }

    public boolean setContains(String key, Object value) { return contains(key, value); }
    public boolean containsValue(String key, Object value) { return contains(key, value); }

    private List<String> readList(String key) {
        List<String> list = new ArrayList<>();
        String s = getString(key);
        if (s == null || s.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            list.add(s);
        }
        return list;
    }

    private static String toText(Object value) {
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object v : (Collection<?>) value) {
                array.put(v == null ? org.json.JSONObject.NULL : String.valueOf(v));
            }
            return array.toString();
        }
        return String.valueOf(value);
    }
}
