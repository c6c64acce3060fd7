/*
 * Reads pixel width and height from the given context's display metrics, and converts dp to px
 * through DensityUtils with the app context's density.
 */
package com.calrolin.common.utils;

import android.content.Context;

/** The screen's size in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }
}
