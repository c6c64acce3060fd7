package com.calrolin.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The UI kit's text view, used in layouts where a plain text label is shown. */
public class ITextView extends AppCompatTextView {
    public ITextView(Context context) {
        super(context);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
