package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A layout whose header (the height given to setHeights) moves up out of sight, all but its top
 * margin, when the list inside scrolls up, and comes back when the list reaches its top again or
 * expand() is called. State 0 is expanded, 1 collapsed; the listener hears the state it changes to.
 */
public class CoordinatorLinearLayout extends LinearLayout implements CoordinatorRecyclerView.CoordinatorListener {
    public interface OnStateChanged {
        void onStateChanged(int state);
    }

    private int headerHeight;
    private int minTop;
    private int state = 0;
    private OnStateChanged onStateChanged;

    public CoordinatorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeights(int headerHeight, int minTop) {
        this.headerHeight = headerHeight;
        this.minTop = minTop;
    }

    public void setOnStateChanged(OnStateChanged listener) {
        onStateChanged = listener;
    }

    public void expand() {
        moveTo(0);
    }

    public void collapse() {
        moveTo(1);
    }

    private void moveTo(int newState) {
        animate().translationY(newState == 0 ? 0 : -Math.max(0, headerHeight - minTop)).setDuration(200).start();
        if (state == newState) return;
        state = newState;
        if (onStateChanged != null) onStateChanged.onStateChanged(newState);
    }

    @Override
    public void onListScrolled(int dy, boolean atTop) {
        if (dy > 0 && state == 0) collapse();
        else if (dy < 0 && atTop && state == 1) expand();
    }
}
