package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/** An image view that lays a mask's outline, faded, over what it shows, as a guide. */
public class MaskForegroundImageView extends AppCompatImageView {
    private static final int MASK_ALPHA = 0x60;
    private Drawable mask;

    public MaskForegroundImageView(Context context) {
        this(context, null);
    }

    public MaskForegroundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskRes(@DrawableRes int res) {
        mask = res == 0 ? null : ContextCompat.getDrawable(getContext(), res);
        if (mask != null) {
            mask = mask.mutate();
            mask.setAlpha(MASK_ALPHA);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null) {
            mask.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mask.draw(canvas);
        }
    }
}
