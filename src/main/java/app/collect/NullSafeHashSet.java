package app.collect;

import java.util.HashSet;

/**
 * Null-safe HashSet that silently ignores null elements.
 */
public class NullSafeHashSet<E> extends HashSet<E> {

    /**
     * Returning false reports the set as unchanged, as HashSet does for duplicates.
     */
    @Override
    public boolean add(E e) {
        if (e == null) {
            return false; // Silently ignore null values
        }
        return super.add(e);
    }
}
