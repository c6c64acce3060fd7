package com.bratelio.sticker.maker.crop.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A range over tickCount ticks: a touch moves the nearer edge to it and tells the listener. */
public class RangeSlider extends View {

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider slider, int leftIndex, int rightIndex);
    }

    private final Paint paint = new Paint();
    private int tickCount;
    private int leftIndex, rightIndex;
    private OnRangeChangeListener listener;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        leftIndex = 0;
        rightIndex = tickCount;
        invalidate();
    }

    public void setRange(int left, int right) {
        leftIndex = Math.max(0, left);
        rightIndex = Math.min(tickCount, right);
        invalidate();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int index = Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * tickCount);
        if (Math.abs(index - leftIndex) <= Math.abs(index - rightIndex)) leftIndex = Math.min(index, rightIndex);
        else rightIndex = Math.max(index, leftIndex);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) listener.onRangeChange(this, leftIndex, rightIndex);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tickCount == 0) return;
        canvas.drawRect(getWidth() * leftIndex / (float) tickCount, 0, getWidth() * rightIndex / (float) tickCount, getHeight(), paint);
    }
}
