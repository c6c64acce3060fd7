package com.calrolin.common.utils;

import core.AppContext;

/** Converts dp lengths to pixels for the app's screen density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** Pixels for a length in dp, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return Math.round(dp * AppContext.getContext().getResources().getDisplayMetrics().density);
    }
}
