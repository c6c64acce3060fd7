/*
 * Inflates the list footer and switches its three views from a paging LoadState. It shows a
 * spinner while loading, a tap-to-retry button on error, and a no-more message once pagination has
 * ended.
 */
package app.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadMoreBinding
import com.calrolin.uikit.widget.AVLoadingIndicatorView
import com.style.personal.R

class EmotionLoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.emotion_load_state_item, parent, false)
) {

    private val binding = LoadMoreBinding.bind(itemView)
    private val loadingIndicator: AVLoadingIndicatorView = binding.loading
    private val noMoreText: TextView = binding.noMore
    private val loadMoreButton: TextView = binding.clickLoadMore

    init {
        // The retry handler is attached once, when the holder is created, rather than on every
        // bind.
        loadMoreButton.setOnClickListener { retry() }
    }

    fun updateLoadState(loadState: LoadState) {
        loadingIndicator.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        loadMoreButton.visibility = if (loadState is LoadState.Error) View.VISIBLE else View.GONE
        // A NotLoading state whose end has not been reached hides all three views, leaving the
        // footer blank.
        noMoreText.visibility = if ((loadState as? LoadState.NotLoading)?.endOfPaginationReached == true) View.VISIBLE else View.GONE
    }
}
