/*
 * Collects screen helpers: blurring what the window shows behind a view into that view's
 * background, bucketing counts into short labels, toggling light status bar icons, and pixel and
 * screen-size lookups that pass straight through to other utility classes. The blur path captures
 * the whole decor view through its drawing cache. It shrinks the area under the target view by a
 * factor of 12, blurs that small bitmap and sets it as the target's background.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.DimenRes;

import core.AppContext;
import logging.Logger2;

public class DisplayUtils {

    public static void blurDecorInto(Activity activity, View targetView) {
        View decorView = activity.getWindow().getDecorView();
        // The cache is enabled and built before reading it, so getDrawingCache returns a bitmap of
        // the whole window.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        Bitmap bitmap = decorView.getDrawingCache();

        blurBitmapInto(activity, bitmap, targetView);
        // Disabling the cache comes only after blurBitmapInto has drawn from the bitmap, because
        // that call finishes its drawing synchronously.
        decorView.setDrawingCacheEnabled(false);
    }

    private static void blurBitmapInto(Activity activity, Bitmap bitmap, View targetView) {
        long startTime = System.currentTimeMillis();

        float radius = 20;
        float scaleFactor = 12;

        // The overlay is the captured size divided by 12. For example, 1080x1920 becomes 90x160,
        // and the casts drop any fraction.
        Bitmap overlay = Bitmap.createBitmap((int) (bitmap.getWidth()/scaleFactor), (int) (bitmap.getHeight()/scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating by the target's left and top, scaled down, puts the area under the view at
        // the overlay origin. The scale that follows draws the full-size bitmap at one twelfth.
        canvas.translate(-targetView.getLeft()/scaleFactor, -targetView.getTop()/scaleFactor);
        canvas.scale(1/scaleFactor, 1/scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, which already softens the image before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);


        // Blurring the small overlay rather than the full capture keeps the work small. The
        // BitmapDrawable background is stretched back up to the view's size.
        overlay = BitmapBlur.blur(overlay, (int) radius, true);

        targetView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), overlay));

        Logger2.log("DisplayUtils", "blur time:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns the exact number below 100. Above that it returns the lower bound of a fixed, uneven
     * bucket plus a plus sign: 750 gives "600+", 42000 gives "10000+" and 2500000 gives
     * "1000000+". Negative counts take the first branch and print as they are.
     */
    public static String formatCount(long count) {
        if (count < 100) return String.valueOf(count);
        if (count < 200) return "100+";
        if (count < 300) return "200+";
        if (count < 400) return "300+";
        if (count < 500) return "400+";
        if (count < 600) return "500+";
        if (count < 800) return "600+";
        if (count < 1000) return "800+";
        if (count < 2000) return "1000+";
        if (count < 3000) return "2000+";
        if (count < 4000) return "3000+";
        if (count < 5000) return "4000+";
        if (count < 6000) return "5000+";
        if (count < 8000) return "6000+";
        if (count < 10000) return "8000+";
        if (count < 50000) return "10000+";
        if (count < 100000) return "50000+";
        if (count < 150000) return "100000+";
        if (count < 200000) return "150000+";
        if (count < 500000) return "200000+";
        if (count < 1000000) return "500000+";
        return "1000000+";
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels, using the resources of the
     * application-wide context.
     */
    public static int getDimenPx(@DimenRes int resId) {
        return AppContext.get().getResources().getDimensionPixelSize(resId);
    }
    
    /**
     * Acts only on Android M and later, where the light status bar flag exists; earlier versions
     * are left untouched. Only the light-status-bar bit is set or masked out, so other system UI
     * flags already on the decor are kept.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags;
            View decor = activity.getWindow().getDecorView();
            if (isLight) {
                flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags = (decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int dpToPx(float dp) {
        return com.calrolin.common.utils.DensityUtils.dpToPx(dp);
    }

    public static int getScreenWidth(android.content.Context context) {
        return com.calrolin.common.utils.ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(android.content.Context context) {
        return com.calrolin.common.utils.ScreenUtils.getScreenHeight(context);
    }

    /**
     * Delegates to StatusBarUtil, which reads the platform's status_bar_height dimension.
     */
    public static int getStatusBarHeight(android.content.Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Same result as getDimenPx: whole pixels from the application context's resources.
     */
    public static int getDimension(@DimenRes int resId) {
        return getDimenPx(resId);
    }

    public static void applyStatusBar(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }
}
