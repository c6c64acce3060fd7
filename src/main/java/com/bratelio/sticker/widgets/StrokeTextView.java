/*
 * TextView that outlines its text by painting it twice on each draw. The first pass is a stroke in
 * strokeColor with an optional shadow, and the second fills the text in the original text color on
 * top. Stroke and shadow settings are read from XML attributes once, at construction; stroke color
 * and width can be changed later.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.memeandsticker.textsticker.R;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Text color captured at the start of each draw; each fill pass restores it, because the stroke pass
     * changes the text color.
     */
    private int originalTextColor;

    private int strokeColor;
    private float strokeWidth;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;


    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        // Defaults used when attrs is null: stroke width 0 and stroke color equal to the current
        // text color; the shadow fields keep their initial 0.
        strokeWidth = 0;
        strokeColor = getCurrentTextColor();
        if (attrs!=null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.StrokeTextView_stv_strokeWidth, 0);
            strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stv_strokeColor, getCurrentTextColor());
            shadowRadius = typedArray.getFloat(R.styleable.StrokeTextView_stv_shadowRadius, 0);
            shadowDx = typedArray.getFloat(R.styleable.StrokeTextView_stv_shadowDx, 0);
            shadowDy = typedArray.getFloat(R.styleable.StrokeTextView_stv_shadowDy, 0);
            shadowColor = typedArray.getColor(R.styleable.StrokeTextView_stv_shadowColor, shadowColor);
            typedArray.recycle();
        }
        originalTextColor = getCurrentTextColor();
        String text = getText().toString();
        // Pads the text with one space on each side, so "Hi" becomes " Hi ", and getText()
        // afterwards returns the padded string.
        setText(" "+ text + " ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        // draw text stroke
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // The text color is set to match the paint for this pass and set back before the fill
        // pass.
        originalTextColor = getCurrentTextColor();
        setTextColor(strokeColor);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setShader(null);
        paint.setColor(originalTextColor);
        setTextColor(originalTextColor);
        // Clearing the shadow here keeps it on the stroke pass only.
        paint.clearShadowLayer();
        // draw text fill
        super.onDraw(canvas);

    }

    /**
     * invalidate() schedules a redraw so the new value shows on the next onDraw.
     */
    public void setStrokeColor(int color){
        this.strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width){
        this.strokeWidth = width;
        invalidate();
    }
}
