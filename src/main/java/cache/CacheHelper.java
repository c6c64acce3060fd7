package cache;

import java.util.Collection;

import storage.KeyValueStore;

/** Keeps lists of names (such as cached file paths) under a key of a KeyValueStore. */
public final class CacheHelper {
    private CacheHelper() {
    }

    /** Replaces the list under key. */
    public static void put(KeyValueStore store, String key, Collection<String> values) {
        store.put(key, values);
    }

    /** Removes the given values from the list under key. */
    public static void removeFromCache(KeyValueStore store, String key, Collection<String> values) {
        store.remove(key, values.toArray());
    }
}
