/*
 * Draws an arc spinner whose start angle and length follow the play time of an endless 1 s linear
 * animator. Each update stores that play time in seconds and invalidates. draw then asks arc() for
 * start and sweep and strokes the arc inside the bounds, inset by half the stroke. Settings come
 * only through the Builder, which defaults to a 4 dp stroke, speeds of 1 and a sweep from 20° to
 * 300°. start and stop drive the animator, while alpha and the colour filter go to the paint.
 */
package com.calrolin.uikit.widget.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * An endless circular spinner: an arc that turns while its length grows from the min to the max
 * sweep angle and shrinks back. Speeds are multiples of the normal speed (1 = one turn in 2 s,
 * one grow-shrink in 1.2 s).
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rotationSpeed;
    private final float sweepSpeed;
    private final int minSweepAngle;
    private final int maxSweepAngle;
    /**
     * Its 0–1 value is never read. The 1 s duration only paces update callbacks, and elapsed comes
     * from play time.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Seconds of play time, which arc() turns into angles.
     */
    private float elapsed;

    private CircularProgressDrawable(Builder b) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(b.strokeWidth);
        paint.setColor(b.color);
        rotationSpeed = b.rotationSpeed;
        sweepSpeed = b.sweepSpeed;
        minSweepAngle = b.minSweepAngle;
        maxSweepAngle = b.maxSweepAngle;
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            // Play time is read in milliseconds and divided by 1000 to give the seconds arc()
            // expects.
            elapsed = a.getCurrentPlayTime() / 1000f;
            invalidateSelf();
        });
    }

    public static class Builder {
        private float strokeWidth;
        private int color;
        private float sweepSpeed = 1f;
        private float rotationSpeed = 1f;
        private int minSweepAngle = 20;
        private int maxSweepAngle = 300;

        public Builder(Context context) {
            // The default stroke is 4 dp, converted to pixels with the display density.
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public Builder sweepSpeed(float v) {
            sweepSpeed = v;
            return this;
        }

        public Builder rotationSpeed(float v) {
            rotationSpeed = v;
            return this;
        }

        public Builder strokeWidth(float v) {
            strokeWidth = v;
            return this;
        }

        public Builder minSweepAngle(int v) {
            minSweepAngle = v;
            return this;
        }

        public Builder maxSweepAngle(int v) {
            maxSweepAngle = v;
            return this;
        }

        public Builder color(int v) {
            color = v;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }

    /** The arc's start angle and length now, in degrees. */
    float[] arc() {
        // The arc turns 180° per second at rotationSpeed 1, so one turn takes 2 s; elapsed 0.3
        // gives a start of 54°.
        float start = (elapsed * rotationSpeed * 180f) % 360f;
        // The fraction of the current grow-shrink cycle, which is 1.2 s long at sweepSpeed 1;
        // elapsed 0.3 gives 0.25.
        float phase = (elapsed * sweepSpeed / 1.2f) % 1f;
        // A triangle wave: 0 at the cycle start, 1 at the half and back to 0 at the end, so phase
        // 0.25 gives 0.5.
        float wave = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
        // The sweep goes from min to max and back; with defaults, 20 + 280 × 0.5 = 160° at elapsed
        // 0.3.
        return new float[]{start, minSweepAngle + (maxSweepAngle - minSweepAngle) * wave};
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke width keeps the stroke's outer edge within the bounds.
        float inset = paint.getStrokeWidth() / 2f;
        RectF r = new RectF(getBounds());
        r.inset(inset, inset);
        float[] arc = arc();
        canvas.drawArc(r, arc[0], arc[1], false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start() from restarting the animator, which would restart its
        // play time.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Cancelling leaves elapsed as it was, so draws after stop show the last arc.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, since only the arc is painted and the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
