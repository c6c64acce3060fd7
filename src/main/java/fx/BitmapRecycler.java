package fx;

import android.graphics.Bitmap;

/** Recycles a bitmap that may be null or already recycled. */
public final class BitmapRecycler {
    private BitmapRecycler() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
