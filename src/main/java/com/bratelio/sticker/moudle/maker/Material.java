package com.bratelio.sticker.moudle.maker;

import android.graphics.RectF;

/**
 * A text material of the maker styles, read from the style JSON: the text style that paints the
 * text, and the region of the 512 x 512 sticker that the text is fitted into.
 */
public class Material {
    private TextStyle textStyle;
    private RectF region;

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public RectF getRegion() {
        return region;
    }
}
