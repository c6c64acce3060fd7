/*
 * A single-row footer that shows a store prompt while hasMore is true and collapses otherwise.
 * Each bind logs a show event, and a tap logs a click event and opens the launcher's default
 * target. The owner toggles visibility through setHasMore, which rebinds row 0.
 */
package app.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.binding.FooterLoadMoreBinding
import app.store.ActivityLauncher

class FooterAdapter : RecyclerView.Adapter<FooterAdapter.FooterViewHolder>() {

    /**
     * Starts true, so the footer is visible until the owner first calls setHasMore.
     */
    private var hasMore: Boolean = true

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        notifyItemChanged(0)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = FooterLoadMoreBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        // GONE on the root removes the row's space, so with hasMore false nothing shows while
        // getItemCount still reports one item.
        holder.binding.root.visibility = if (hasMore) View.VISIBLE else View.GONE
        holder.binding.gpLoadMore.visibility = View.VISIBLE
        holder.binding.loading.visibility = View.GONE
        holder.binding.noMore.visibility = View.GONE
        holder.binding.clickLoadMore.visibility = View.GONE
        Analytics.logEvent(holder.itemView.context, "Footer", Analytics.params("portal", "MineCollection"), "GP", "Show")

        holder.itemView.setOnClickListener {
            Analytics.logEvent(holder.itemView.context, "Footer", Analytics.params("portal", "MineCollection"), "GP", "Click")
            ActivityLauncher.launch(holder.itemView.context, ActivityLauncher.defaultTarget(), true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        return FooterViewHolder(
            FooterLoadMoreBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).root
        )
    }

    override fun getItemCount(): Int {
        return 1
    }
}
