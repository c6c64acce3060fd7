/*
 * Builds icon tabs for the base indicator. Each tab is a vertical LinearLayout holding a
 * FrameLayout icon box and, optionally, a title. The icon box stacks three hidden overlays in its
 * top-end corner, and each is found later by its id. Finished tabs go to the base addTab, which
 * fixes their index and routes presses and clicks to the base listener. The two listener setters
 * here only adapt their interfaces to that base listener.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

/**
 * The main screen's bottom tabs: an icon with a title under it, a hint dot, an animated "new"
 * badge and a count badge, each hidden until asked for.
 */
public class MainPagerIndicator extends ViewPagerIndicator {
    /**
     * onIndicatorPressed comes on touch down and onIndicatorClicked on the later click. Both carry
     * the tab's position among the children.
     */
    public interface IndicatorClickListener {
        void onIndicatorPressed(View view, int index);

        void onIndicatorClicked(View view, int index);
    }

    /**
     * The same two reports as the interface above, with other method names.
     */
    public interface IndicatorListener {
        void onIndicatorPress(View view, int tabIndex);

        void onIndicatorClick(View view, int tabIndex);
    }

    /**
     * This is read only when addTab(icon, title) runs, so changing it leaves existing tabs as they
     * are.
     */
    private boolean showText = true;

    public MainPagerIndicator(Context context) {
        this(context, null);
    }

    public MainPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorClickListener(IndicatorClickListener l) {
        // Null clears the base listener, so the tabs stop reporting. A bare null argument needs a
        // cast, because four overloads of this setter are visible here.
        setListener(l == null ? null : new Listener() {
            public void onPress(View view, int index) {
                l.onIndicatorPressed(view, index);
            }

            public void onClick(View view, int index) {
                l.onIndicatorClicked(view, index);
            }
        });
    }

    /**
     * Same adapter as above, for the other interface.
     */
    public void setIndicatorClickListener(IndicatorListener l) {
        setListener(l == null ? null : new Listener() {
            public void onPress(View view, int index) {
                l.onIndicatorPress(view, index);
            }

            public void onClick(View view, int index) {
                l.onIndicatorClick(view, index);
            }
        });
    }

    /** Whether tabs added from now on show their titles. */
    public void setEnableText(boolean enable) {
        showText = enable;
    }

    /** Adds an icon tab with its title and returns it. */
    public View addTab(@DrawableRes int icon, @StringRes int title) {
        // The tab gets a title only if showText is true at this moment.
        return addIconTab(icon, title, showText);
    }

    /** Adds an icon tab; the title (0: none) shows only when asked for. */
    public View addIconTab(@DrawableRes int icon, @StringRes int title, boolean withText) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);

        FrameLayout iconBox = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        // The icon is a fixed 26 dp square, centred in its box.
        int iconSize = (int) (26 * density);
        iconBox.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        View hint = new View(context);
        // Each tab has its own hint, new_badge and badge views, so findViewById on one tab finds
        // that tab's overlays.
        hint.setId(R.id.hint);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        hint.setBackground(dot);
        hint.setVisibility(GONE);
        int dotSize = (int) (8 * density);
        iconBox.addView(hint, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        // The image view for the new badge is empty until an image is set on it.
        SimpleDraweeView newBadge = new SimpleDraweeView(context);
        newBadge.setId(R.id.new_badge);
        newBadge.setVisibility(GONE);
        iconBox.addView(newBadge, new FrameLayout.LayoutParams((int) (24 * density), (int) (12 * density), Gravity.TOP | Gravity.END));
        TextView badge = new TextView(context);
        badge.setId(R.id.badge);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(8 * density);
        badge.setBackground(badgeBg);
        // Keeps the count badge no smaller than the hint dot when its text is empty.
        badge.setMinWidth(dotSize);
        badge.setMinHeight(dotSize);
        badge.setVisibility(GONE);
        // All three overlays share the top-end corner. A FrameLayout draws its children in order,
        // so the count badge covers the new badge, which covers the hint dot.
        iconBox.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.addView(iconBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // With title 0 or withText false, no title view is created, and the tab holds only the
        // icon box.
        if (title != 0 && withText) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tab.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The base addTab gives the tab the next index and an equal share of the width.
        addTab(tab);
        return tab;
    }

    /**
     * Builds exactly the same tab as addIconTab.
     */
    public View addMakerTab(@DrawableRes int icon, @StringRes int title, boolean withText) {
        return addIconTab(icon, title, withText);
    }

    /** Shows the tab's count badge: the count when above 0, a dot for 0, nothing below 0. */
    public void showBadge(int index, long count) {
        // The index is a child position; getChildAt returns null when it is out of range, and then
        // nothing is shown.
        View tab = getChildAt(index);
        if (tab == null) {
            return;
        }
        // The tab must have been built by addIconTab, the only place here that creates a view with
        // the badge id.
        TextView badge = tab.findViewById(R.id.badge);
        // Count 12 shows "12"; count 0 shows an empty badge; count -1 hides it.
        badge.setText(count > 0 ? String.valueOf(count) : "");
        badge.setVisibility(count < 0 ? GONE : VISIBLE);
    }
}
