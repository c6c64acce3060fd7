package com.calrolin.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A one-pixel divider line through the middle of the view: vertical when the view is taller than
 * wide, otherwise horizontal.
 */
public class LineDivider extends View {
    private final Paint paint = new Paint();

    public LineDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (h > w) {
            canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        } else {
            canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        }
    }
}
