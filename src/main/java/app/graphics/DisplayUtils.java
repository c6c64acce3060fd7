/*
 * Gives screen geometry helpers: the display size, read once and then kept for the rest of the
 * process, and the straight-line distance between two points.
 */
package app.graphics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtils {
    private static Point cachedSize;

    public static Point getDisplaySize(Context context) {
        // After the first call, the same Point object is returned without using the context, so a
        // caller that changes it changes the cached size.
        if (cachedSize != null) {
            return cachedSize;
        }
        // On the first call the context must be an Activity, because it is cast to one.
        WindowManager wm = ((Activity) context).getWindowManager();
        cachedSize = new Point();
        wm.getDefaultDisplay().getSize(cachedSize);
        return cachedSize;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        // Euclidean distance; for example, (0,0) to (3,4) gives sqrt(9+16) = 5.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
}
