package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text sticker slot: its tag holds the style index, refreshStyle colours the text by it and
 * copyStyleFrom takes over another slot's look and text.
 */
public class CoustomTextView extends AppCompatTextView {
    private static final int[] COLORS = {Color.BLACK, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};

    public CoustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshStyle() {
        int index = 0;
        try {
            index = Integer.parseInt(String.valueOf(getTag()));
        } catch (NumberFormatException ignored) {
        }
        setTextColor(COLORS[Math.floorMod(index, COLORS.length)]);
        invalidate();
    }

    public void copyStyleFrom(CoustomTextView other) {
        setTypeface(other.getTypeface());
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, other.getTextSize());
        setTextColor(other.getCurrentTextColor());
        setGravity(other.getGravity());
        setTag(other.getTag());
        setText(other.getText());
    }
}
