/*
 * Supplies the paging footer row and gives each holder it creates the same retry action.
 */
package app.emotion

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class EmotionLoadStateAdapter(private val retryAction: () -> Unit) :
    LoadStateAdapter<EmotionLoadStateViewHolder>() {

    override fun onBindViewHolder(holder: EmotionLoadStateViewHolder, loadState: LoadState) {
        holder.updateLoadState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): EmotionLoadStateViewHolder {
        return EmotionLoadStateViewHolder(parent, retryAction).also {
            // In a staggered grid, marking the footer full span stretches it across every column
            // rather than one cell.
            it.itemView.layoutParams.let { params ->
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    params.isFullSpan = true
                }
            }
        }
    }
}
