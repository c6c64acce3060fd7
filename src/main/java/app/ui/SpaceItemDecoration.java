/*
 * Adds the same spacing inset on all four sides of every RecyclerView item, so neighbouring items
 * end up twice the spacing apart.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int gap, spacing;

	public SpaceItemDecoration(int spacing, int gap) {
		this.spacing = spacing;
		this.gap = gap;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Offsets are in pixels. With spacing 8, two adjacent items sit 16 apart and the list
		// edges get 8.
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
		outRect.top = spacing;
	}
}
