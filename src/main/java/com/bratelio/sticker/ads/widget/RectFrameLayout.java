/*
 * Lays out children like a FrameLayout but fixes its own height to its width times a ratio. The
 * ratio is read from the first RectFrameLayout styleable attribute when the view is inflated, and
 * setRatio can change it later. While measuring, children get exact width and height specs built
 * from the incoming width, and the incoming height spec is never read. A ratio of zero or less
 * hands measuring back to FrameLayout.
 */
package com.bratelio.sticker.ads.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.memeandsticker.textsticker.R;

public class RectFrameLayout extends FrameLayout {

    /**
     * Kept only when obtainStyledAttributes returns null; otherwise loadAttributes overwrites it.
     */
    private float ratio = 0.5235602f;

    public RectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RectFrameLayout);
        if (a != null) {
            // When the attribute is absent from the XML, the ratio becomes 0.4, not the field's
            // starting value.
            ratio = a.getFloat(0, 0.4f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // height follows the width by the ratio
            int heightSize = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio);

            // Both specs are EXACTLY, so a width of 1000 px with ratio 0.4 measures every child
            // against exactly 1000 by 400, less its margins.
            int adaptiveWidthSpec =
                    View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
            int adaptiveHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);

            int count = getChildCount();
            int maxChildWidth = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (getConsiderGoneChildrenWhenMeasuring() || child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, adaptiveWidthSpec, 0,
                            adaptiveHeightSpec, 0);

                    maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
                }
            }

            Rect foregroundPaddings = new Rect();
            if (getForeground() != null) {
                getForeground().getPadding(foregroundPaddings);
            }
            int maxWidth = Math.max(maxChildWidth + getPaddingLeft() + getPaddingRight() + foregroundPaddings.left + foregroundPaddings.right,
                    getSuggestedMinimumWidth());

            Drawable drawableForeground = getForeground();
            if (drawableForeground != null) {
                maxWidth = Math.max(maxWidth, drawableForeground.getMinimumWidth());
            }

            // resolveSize against an EXACTLY spec returns the spec size, so the width always ends
            // up as widthSize whatever the children report. The height is then recomputed from
            // that width, so 1000 px at 0.4 gives 400 px.
            int finalWidth = View.resolveSize(maxWidth, adaptiveWidthSpec);
            setMeasuredDimension(finalWidth, (int) (finalWidth * ratio));
        }
    }

    /**
     * Only a changed value triggers requestLayout, so setting the same ratio again costs no layout
     * pass.
     */
    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }
}
