/*
 * Slides a WallpaperEntranceBannerView out of view as a RecyclerView in the same CoordinatorLayout
 * scrolls down, and brings it back as the list scrolls up. It does this by moving the banner's
 * translationY between 0 and the banner's own height.
 */
package com.bratelio.sticker.wallpaper.entrance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只是针对RecyclerView的滚动的简单处理
 */
public class WallpaperBannerBehavior extends CoordinatorLayout.Behavior<WallpaperEntranceBannerView> {
    public WallpaperBannerBehavior() {
        super();
    }

    public WallpaperBannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, WallpaperEntranceBannerView child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    /**
     * Accepts only nested scrolls that have a vertical axis, so horizontal scrolls never reach
     * onNestedPreScroll.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, WallpaperEntranceBannerView child, View directTargetChild, View target, int axes, int type) {
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, WallpaperEntranceBannerView child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // consumed is left untouched, so the list still scrolls by the full dy. Example: with
        // height 200, translationY 150 and dy 80 this gives min(200, 230) = 200; with dy -50 from
        // 30 it gives max(0, -20) = 0.
        if (dy > 0) {// scrolling down
            child.setTranslationY(Math.min(child.getHeight(), child.getTranslationY() + dy));
        } else if (dy < 0) {// scrolling up
            child.setTranslationY(Math.max(0, child.getTranslationY() + dy));
        }
    }
}
