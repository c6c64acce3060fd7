package com.bratelio.sticker.widgets;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/** The app bar's scrolling behaviour that also reports a tap on the bar (a touch that did not move). */
public class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public interface OnClickCallback {
        void onClick();
    }

    private OnClickCallback onClickCallback;
    private float downX;
    private float downY;

    public FixedAppBarLayoutBehavior() {
        // Moved by its list's scrolling and setExpanded only, so a touch on the bar's see-through
        // part goes on to the views under it.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.onClickCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onClickCallback != null
                && parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
            int slop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                onClickCallback.onClick();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
