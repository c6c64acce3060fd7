/*
 * Drops any put with a null key or null value, returning the given value without storing anything.
 */
package app.collect;

import java.util.HashMap;

public class NullSafeHashMap<K,V> extends HashMap<K,V> {
    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return value;
        }
        return super.put(key, value);
    }
}
