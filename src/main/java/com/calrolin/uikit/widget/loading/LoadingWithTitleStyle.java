package com.calrolin.uikit.widget.loading;

import android.graphics.Color;

/** Looks of the loading dialog: its card and text colours. */
public enum LoadingWithTitleStyle {
    /** A white card with dark text and indicator. */
    STYLE_WHILE(Color.WHITE, 0xFF333333);

    final int background;
    final int foreground;

    LoadingWithTitleStyle(int background, int foreground) {
        this.background = background;
        this.foreground = foreground;
    }
}
