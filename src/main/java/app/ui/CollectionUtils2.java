/*
 * Collection helpers that treat a null collection as empty for membership, size and emptiness
 * checks, plus in-place null removal and filtered copying.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils2 {

    /**
     * 判断集合是否包含某元素
     *
     * @param set  集合
     * @param item 元素
     * @return 是否包含
     */
    public static boolean containsItem(@Nullable Collection<?> set, Object item) {
        if (set == null) {
            return false;
        }
        return set.contains(item);
    }

    public static int sizeOf(@Nullable Collection<?> set) {
        if (set == null) {
            return 0;
        }
        return set.size();
    }

    public static boolean isEmptyOrNull(@Nullable Collection<?> set) {
        return set == null || set.isEmpty();
    }

    public static void removeNullElements(@NonNull Collection<?> list) {
        if (isEmptyOrNull(list)) {
            return;
        }
        // Removes through the iterator so deleting during iteration does not throw
        // ConcurrentModificationException; collections without removal support throw from
        // iterator.remove.
        for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }


    /**
     * Copies from collection into target, skipping nulls and strings that StringUtils.isEmptyText
     * rejects; target applies its own duplicate rules.
     */
    public static <T> void addAllNonBlank(@NonNull Collection<T> collection, @NonNull Collection<T> target) {
        for (T t : collection) {
            if (t == null) {
                continue;
            }
            if (t instanceof String) {
                if (StringUtils.isEmptyText(((String) t))) {
                    continue;
                }
            }
            target.add(t);
        }
    }
}
