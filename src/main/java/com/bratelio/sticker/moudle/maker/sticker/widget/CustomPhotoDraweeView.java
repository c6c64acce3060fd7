package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The sticker chooser's preview: the picture fitted into the view, which the user zooms (pinch) and
 * moves (drag) while the view is enabled. What it draws, zoom and offset included, is what a
 * capture of the view holds. getCropScale is the zoom at which the picture fills the view.
 */
public class CustomPhotoDraweeView extends SimpleDraweeView {
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private int imageWidth;
    private int imageHeight;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public CustomPhotoDraweeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), false);
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(@Nullable MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX -= distanceX;
                offsetY -= distanceY;
                invalidate();
                return true;
            }
        });
    }

    public void setPhotoUri(Uri uri) {
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo info, @Nullable Animatable animatable) {
                        if (info == null) return;
                        imageWidth = info.getWidth();
                        imageHeight = info.getHeight();
                    }
                }).build());
    }

    public float getScale() {
        return scale;
    }

    public float getCropScale() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) return 1f;
        float sx = (float) getWidth() / imageWidth;
        float sy = (float) getHeight() / imageHeight;
        return Math.max(sx, sy) / Math.min(sx, sy);
    }

    public void zoomTo(float target, boolean animate) {
        if (!animate) {
            scale = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
        animator.addUpdateListener(a -> {
            scale = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
