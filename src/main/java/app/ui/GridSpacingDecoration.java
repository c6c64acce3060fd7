/*
 * Sets the gap around each RecyclerView item according to which layout manager's params the item
 * carries. In a staggered grid the first and last columns get a full spacing on their outer side
 * and a fraction on the inner side. In a plain grid, single-span items get roughly half-spacing
 * borders with the edge columns padded fully on the outside. Items with any other layout params
 * get the full spacing on every side. Full-span staggered items and multi-span grid items keep the
 * zero offsets set by the superclass.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration
    extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean reverse;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int n = 0;
        // The superclass call zeroes outRect, so the early returns below leave the item with no
        // offsets.
        super.getItemOffsets(outRect, view, parent, state);
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
            if (layoutParams.isFullSpan()) {
                return;
            }
            // Vertical spacing is split half above and half below, so two stacked items end up one
            // spacing apart.
            outRect.top = this.spacing / 2;
            outRect.bottom = this.spacing / 2;
            if (layoutParams.getSpanIndex() == 0) {
                if (this.reverse) {
                    outRect.left = 0;
                } else {
                    outRect.left = this.spacing;
                }
                // With spacing 24 and 3 spans, the first column gets left 24 and right 8, the last
                // column gets left 8 and right 24, and a middle column gets 16 on both sides.
                outRect.right = this.spacing / this.spanCount;
            } else if (layoutParams.getSpanIndex() == this.spanCount - 1) {
                outRect.left = this.spacing / this.spanCount;
                if (this.reverse) {
                    outRect.right = 0;
                } else {
                    outRect.right = this.spacing;
                }
            } else {
                // Division happens before multiplication, so the result is truncated first:
                // spacing 25 with 3 spans gives 8 * 2 = 16.
                outRect.left = this.spacing / this.spanCount * (this.spanCount - 1);
                outRect.right = this.spacing / this.spanCount * (this.spanCount - 1);
            }
        } else if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)view.getLayoutParams();
            if (layoutParams.getSpanSize() != 1) {
                return;
            }
            // An odd spacing leaves a positive remainder, so n becomes 2. That widens top and
            // bottom by 2 and shifts the horizontal split; an even spacing leaves n at 0.
            if ((float)this.spacing % 2.0f > 0.0f) {
                n = 2;
            }
            outRect.top = this.spacing / 2 + n;
            outRect.bottom = this.spacing / 2 + n;
            if (layoutParams.getSpanIndex() == 0) {
                outRect.left = this.spacing;
                outRect.right = this.spacing / 2 - n;
            } else if (layoutParams.getSpanIndex() % (this.spanCount - 1) == 0) {
                outRect.left = this.spacing / 2 - n;
                outRect.right = this.spacing;
            } else {
                // With spacing 16 and 3 spans, n is 0, so index 1 gets 8 on each side. With
                // spacing 15, index 1 gets left 7 + 2*2 = 11 and right 7.
                outRect.left = this.spacing / 2 + n * (this.spanCount - layoutParams.getSpanIndex());
                outRect.right = this.spacing / 2;
            }
        } else {
            // Layout params of neither grid type, for example from a linear list, get the full
            // spacing on all four sides.
            outRect.top = this.spacing;
            outRect.bottom = this.spacing;
            outRect.left = this.spacing;
            outRect.right = this.spacing;
        }
    }
}
