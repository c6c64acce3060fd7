/*
 * Each tab is a child of this horizontal layout. addTab fixes a tab's index when it is added and
 * sends both touch-down and click to the single listener field, which is read when the event
 * happens. A listener set later therefore covers tabs that already exist. The two public listener
 * types are wrapped into the protected Listener, and subclasses set one through setListener. Which
 * tab is current lives only in the children's selected flags: setCurrentItem writes them and
 * getCurrentItem scans them.
 */
package com.bratelio.sticker.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A row of tabs for the pages of a pager; the current one is shown selected. A press and a
 * click on a tab are reported with its index.
 */
public class ViewPagerIndicator extends LinearLayout {
    /** Hears the tabs. */
    public interface IndicatorClickListener {
        /**
         * Called on touch down, before any click.
         */
        void onPageTouched(View v, int index);

        /**
         * Called when the tab's click completes.
         */
        void onPageClick(View v, int index);
    }

    public interface OnIndicatorClickListener {
        void onIndicatorTouch(View view, int position);

        void onIndicatorClick(View view, int position);
    }

    /** What the tabs report to, whatever listener type the caller gave. */
    protected interface Listener {
        void onPress(View view, int index);

        void onClick(View view, int index);
    }

    /**
     * Only one listener is held; each setter replaces the one before it.
     */
    private Listener listener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setIndicatorClickListener(IndicatorClickListener l) {
        // Null clears the listener, so the tabs stop reporting.
        listener = l == null ? null : new Listener() {
            public void onPress(View view, int index) {
                l.onPageTouched(view, index);
            }

            public void onClick(View view, int index) {
                l.onPageClick(view, index);
            }
        };
    }

    public void setIndicatorClickListener(OnIndicatorClickListener l) {
        listener = l == null ? null : new Listener() {
            public void onPress(View view, int index) {
                l.onIndicatorTouch(view, index);
            }

            public void onClick(View view, int index) {
                l.onIndicatorClick(view, index);
            }
        };
    }

    /**
     * Subclasses use this to install their own adapters.
     */
    protected void setListener(Listener l) {
        listener = l;
    }

    /** Adds a text tab and returns it. */
    public View addItem(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The first matching state wins, so selected tabs take the first colour. The empty state
        // set matches every other tab.
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF222222, 0xFF999999}));
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        // 10 dp is converted to pixels on every side of the tab.
        tab.setPadding(pad, pad, pad, pad);
        addTab(tab);
        return tab;
    }

    public View addTitle(CharSequence title) {
        return addItem(title);
    }

    /** Adds a tab view at the end, sharing the row's width evenly. */
    @SuppressLint("ClickableViewAccessibility")
    protected void addTab(View tab) {
        // The index is the child count before the add, so indexes stay correct only while tabs are
        // appended and never removed.
        final int index = getChildCount();
        tab.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onPress(v, index);
            }
            // Returning false leaves the event unconsumed, so the pressed state and the click
            // listener below still get it.
            return false;
        });
        tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, index);
            }
        });
        // A zero width with weight 1 shares the row's width evenly among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Shows the tab at the index as the current one. */
    public void setCurrentItem(int index) {
        // An index outside the tabs deselects every tab.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getCurrentItem() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                return i;
            }
        }
        // Returns -1 when no tab is selected, for example before setCurrentItem has been called.
        return -1;
    }
}
