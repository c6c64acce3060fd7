/*
 * Draws three dots in a row whose radii pulse in turn. One endless linear animator drives them:
 * each update stores its 0–1 value in phase and redraws. The animator runs only while the view is
 * attached and shown, since attach, detach and visibility changes all go through updateAnimation.
 * show/hide and the smooth variants change visibility, which starts or stops the dots in turn; the
 * smooth ones also fade alpha over 200 ms.
 */
package com.calrolin.uikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * A loading indicator: three dots that grow and shrink in turn while the view is shown.
 * show()/hide() switch it at once; smoothToShow()/smoothToHide() fade it in and out.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 3;
    /**
     * One pass of the pulse over all three dots takes this long, and phase runs from 0 to 1 once
     * per cycle.
     */
    private static final long CYCLE_MS = 900L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * The animator's current value, in [0, 1]; only onDraw reads it.
     */
    private float phase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isAnimating() {
        return animator.isStarted();
    }

    public void show() {
        // Cancelling any running fade first keeps smoothToHide's end action from setting GONE
        // after this call, because a cancelled ViewPropertyAnimator does not run its end action.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void smoothToShow() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(200L).withEndAction(null).start();
    }

    public void smoothToHide() {
        animate().alpha(0f).setDuration(200L).withEndAction(() -> {
            setVisibility(GONE);
            // Alpha goes back to 1, so a later plain VISIBLE shows the view opaque.
            setAlpha(1f);
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 30 dp square, and resolveSize lets exact or tighter parent specs win:
        // at density 2 the wish is 60 px, but an AT_MOST of 40 gives 40.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the update listener from invalidating a view that is no longer in
        // a window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may be on an ancestor (changedView), so updateAnimation checks isShown, not
        // this view's own visibility.
        updateAnimation();
    }

    /** Runs the dots only while the view can be seen. */
    private void updateAnimation() {
        boolean run = isAttachedToWindow() && isShown();
        // ValueAnimator.start restarts from zero, so the isStarted checks keep repeated calls from
        // resetting the pulse.
        if (run && !animator.isStarted()) {
            animator.start();
        } else if (!run && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = w / DOTS;
        // The radius is 80% of half the smaller of slot width and height: a 60×60 px view with no
        // padding gives slot 20 and maxRadius 8.
        float maxRadius = Math.min(slot, h) / 2f * 0.8f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot peaks a third of a cycle after the one before it.
            float t = (phase + 1f - i / (float) DOTS) % 1f;
            // The scale is 1 at t = 0 and 0.4 at t = 0.5. At phase 0, dot 0 has t = 0 and radius
            // 8, while dots 1 and 2 have t = 2/3 and 1/3, so |cos| is 0.5, the scale 0.7 and the
            // radius 5.6; the centres sit at 10, 30 and 50.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * t));
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), cy, maxRadius * scale, paint);
        }
    }
}
