/*
 * Styles itself entirely in code, with no XML attributes read. The rounded GradientDrawable
 * background, centred white 16sp label and equal padding are all set in the constructor. It is
 * clickable, so it shows a pressed state and takes clicks once a listener is attached.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A button drawn as a rounded card in the accent colour, with its label in the middle. */
public class CardBtn extends AppCompatTextView {
    public CardBtn(Context context) {
        // A null attribute set means no XML attributes are applied.
        this(context, null);
    }

    public CardBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF2196F3);
        // 24 dp is converted to pixels, so at density 2 the radius is 48 px.
        bg.setCornerRadius(24 * density);
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The cast truncates: 12 dp at density 2.75 gives 33 px on every side.
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        setClickable(true);
    }
}
