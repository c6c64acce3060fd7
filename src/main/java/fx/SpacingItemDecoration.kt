package fx

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ext.dp

/**
 * Spacing of a grid of [spanCount] columns, in dp: [horizontal] between columns, [vertical] between
 * rows, [edge] at the left and right sides, [top] above the first row.
 */
class SpacingItemDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    private val edge: Int,
    private val top: Int,
    private val spanCount: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val params = view.layoutParams
        val column = if (params is StaggeredGridLayoutManager.LayoutParams) {
            if (params.isFullSpan) return
            params.spanIndex
        } else {
            position % spanCount
        }
        outRect.left = if (column == 0) edge.toFloat().dp else horizontal.toFloat().dp / 2
        outRect.right = if (column == spanCount - 1) edge.toFloat().dp else horizontal.toFloat().dp / 2
        outRect.top = if (position in 0 until spanCount) top.toFloat().dp else 0
        outRect.bottom = vertical.toFloat().dp
    }
}
