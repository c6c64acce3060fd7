package decoration

import androidx.recyclerview.widget.RecyclerView
import fx.SpacingItemDecoration

/** Spacing of the three-column template grids. */
object ItemDecorationFactory {
    fun create(): RecyclerView.ItemDecoration = SpacingItemDecoration(8, 8, 8, 8, 3)
}
