/*
 * True for a null or empty collection, in one check.
 */
package app.ui;

import java.util.Collection;

public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmptyOrNull(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
