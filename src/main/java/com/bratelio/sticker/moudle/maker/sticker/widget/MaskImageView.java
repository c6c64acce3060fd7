package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Shows a picture cut to the shape of a mask: only where the mask image is opaque does the
 * picture show. Without a mask (or picture) it is a plain image view.
 */
public class MaskImageView extends AppCompatImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Drawable mask;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** The picture the mask cuts. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMaskRes(@DrawableRes int res) {
        mask = res == 0 ? null : ContextCompat.getDrawable(getContext(), res);
        invalidate();
    }

    public void setMaskedBitmap(Bitmap bitmap, @DrawableRes int maskRes) {
        this.bitmap = bitmap;
        setMaskRes(maskRes);
    }

    public void clearMask() {
        mask = null;
        invalidate();
    }

    public boolean hasMask() {
        return mask != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null || bitmap == null || bitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth(), h = getHeight();
        int layer = canvas.saveLayer(0, 0, w, h, null);
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
        RectF dst = new RectF((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f);
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
        Bitmap maskBitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, w, h);
        mask.draw(new Canvas(maskBitmap));
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        maskBitmap.recycle();
        canvas.restoreToCount(layer);
    }
}
