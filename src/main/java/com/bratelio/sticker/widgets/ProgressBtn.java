package com.bratelio.sticker.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

/**
 * A card button that fills from the left as work goes on: progress runs from 0 to {@link #MAX}
 * and is drawn as a lighter band behind the label.
 */
public class ProgressBtn extends CardView {
    public static final int MAX = 1000;
    private final TextView label;
    private final Paint fill = new Paint();
    private int progress;
    private ValueAnimator animator;

    public ProgressBtn(Context context) {
        this(context, null);
    }

    public ProgressBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        setRadius(24 * density);
        setCardBackgroundColor(0xFF2196F3);
        fill.setColor(0x55FFFFFF);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * density);
        label.setPadding(pad, pad, pad, pad);
        label.setCompoundDrawablePadding(pad / 2);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return label;
    }

    public void setText(CharSequence text) {
        label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        label.setText(text);
    }

    public void setText(@StringRes int resId) {
        setText(getResources().getText(resId));
    }

    /** The text with an icon before it. */
    public void setTextWithIcon(CharSequence text, @DrawableRes int icon) {
        label.setText(text);
        label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress (0..MAX) at once, stopping a running fill. */
    public void setProgress(int value) {
        stopAnimation();
        applyProgress(value);
    }

    private void applyProgress(int value) {
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    /**
     * Fills from the current progress towards target (of max) over the duration, slowing down
     * near it, for work whose progress is not reported.
     */
    public void start(int max, int target, long durationMs) {
        stopAnimation();
        int to = (int) ((long) target * MAX / Math.max(1, max));
        animator = ValueAnimator.ofInt(progress, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> applyProgress((int) a.getAnimatedValue()));
        animator.start();
    }

    public void startProgress(int max, int target, long durationMs) {
        start(max, target, durationMs);
    }

    /** Stops the fill and shows the work as done. */
    public void finish() {
        setProgress(MAX);
    }

    /** Stops the fill and empties it. */
    public void reset() {
        setProgress(0);
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, getWidth() * (progress / (float) MAX), getHeight(), fill);
        }
        super.dispatchDraw(canvas);
    }
}
