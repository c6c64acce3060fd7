/*
 * Static collection helpers: one builds an array whose runtime element type comes from a Class
 * token, and the others treat a null collection the same as an empty one.
 */
package app.ui;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;

public class CollectionUtils {
	public static <T> T[] toArray(@NonNull Collection<T> originList, Class<T> classT) {
		// Array.newInstance makes an array of exactly size elements with the real element type, so
		// toArray fills it in place. The unchecked cast is needed because generics are erased.
		T[] array = (T[]) Array.newInstance(classT, originList.size());
		originList.toArray(array);
		return array;
	}

	public static boolean isEmptyOrNull(@Nullable Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Gives the same result as isEmptyOrNull, so a null collection returns true.
	 */
	public static boolean isEmpty(@Nullable Collection<?> collection) {
		return isEmptyOrNull(collection);
	}

}
