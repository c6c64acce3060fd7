/*
 * Grid spacing with one special layout position: that item gets no side or top offset and a small
 * bottom offset, while every other item keeps the parent grid offsets.
 */
package app.sticker.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GridSpacingDecoration;

public class BottomSpacingDecoration extends GridSpacingDecoration {

    private int skipPosition = 0;
    private int bottomSpacing;
    public BottomSpacingDecoration(int spacing, int spanCount) {
        super(spacing, spanCount);
        this.bottomSpacing = spacing;
    }

    public void resetSkipPosition() {
        // -1 matches no valid layout position, so afterwards items use the grid spacing.
        this.skipPosition = -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == skipPosition) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // With a spacing of 16 this gives 16 / 4 = 4; integer division drops any remainder.
            outRect.bottom = bottomSpacing / 4;
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
