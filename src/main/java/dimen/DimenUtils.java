/*
 * A static helper that resolves a dimension resource to whole pixels through the resources of the
 * given context.
 */
package dimen;

import android.content.Context;

/** Dimension resources in pixels. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
