/*
 * Reserves a strip under each list item except the last and paints the drawable into it.
 * getItemOffsets and onDraw both use isLast and height, so the space reserved and the strip
 * painted stay the same size; changing one without the other leaves gaps or overlaps.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below every item of a vertical list but the last, inset from the left and
 * right edges; the divider is 1px tall unless the drawable has a height of its own.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int insetLeft;
    private final int insetRight;

    public DividerDecoration(Drawable divider) {
        this(divider, 0, 0);
    }

    public DividerDecoration(Drawable divider, int insetLeft, int insetRight) {
        this.divider = divider;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
    }

    /**
     * A drawable with no intrinsic height reports -1, and max turns that into 1, so a plain color
     * still draws a 1px line.
     */
    private int height() {
        return Math.max(1, divider.getIntrinsicHeight());
    }

    /**
     * Also true when there is no adapter or the child has no adapter position, so such children
     * get neither space nor divider. With 5 items, positions 0 to 3 get one and position 4 does
     * not.
     */
    private static boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For a parent 1080 wide with padding 16 and insets 32 on each side, the divider runs from
        // 48 to 1032.
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Layout puts the child's bottom margin first and the decoration space after it, so
            // the strip starts below the margin.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + height());
            divider.draw(c);
        }
    }
}
