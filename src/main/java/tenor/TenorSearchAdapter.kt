/*
 * Feeds a RecyclerView one flat list that holds a search-history section and a recommended-search
 * section. Each section starts with a title row, and a divider row sits between them when both
 * exist. setHistory rebuilds the history block at the front of the list, and setRecommend rebuilds
 * the recommendation block at the end. Each method first strips its own old rows through a filter
 * object, then calls notifyDataSetChanged. Bound rows report the tapped title through listener
 * callbacks set from outside.
 */
package tenor

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CloseableItemBinding
import app.binding.SuggestionItemBinding
import analytics.Analytics
import app.util.ClickGuard
import com.style.personal.R

class TenorSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = CloseableItemBinding.bind(itemView)
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = SuggestionItemBinding.bind(itemView)
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Order kept by the two setters: history title, history entries, optional divider,
     * recommendation title, recommendations.
     */
    private val items = ArrayList<SearchState>()

    /**
     * Only real entries count, so a title row left without entries does not make this true.
     */
    fun hasHistory(): Boolean {
        return items.filterIsInstance<SearchState.TitleState>()
            .isNotEmpty()
    }

    fun hasRecommend(): Boolean {
        return items.filterIsInstance<SearchState.SubtitleState>()
            .isNotEmpty()
    }

    fun setHistory(
        newData: List<SearchState.TitleState>
    ) {
        // The divider survives the filter. It is removed here only when the new history is empty,
        // so the recommendations then stand without a separator.
        items.removeAll(HistoryFilter)
        if (newData.isEmpty()) {
            items.removeAll { it is SearchState.TitleResIdState && it.resId == TIT_DIV }
            notifyDataSetChanged()
            return
        }
        val historyItems = ArrayList<SearchState>()
        historyItems.add(SearchState.TitleResIdState(TIT_SEARCH_HISTORY))
        historyItems.addAll(newData)
        // A divider is added only if none exists and recommendations are present. Example: items
        // [recTitle, a, b] with new history [x] becomes [histTitle, x, div, recTitle, a, b].
        if (
            !items.any {
                it is SearchState.TitleResIdState && it.resId == TIT_DIV
            } &&
            hasRecommend()
        ) {
            historyItems.add(SearchState.TitleResIdState(TIT_DIV))
        }
        // Inserting at index 0 keeps history above any recommendations already in the list.
        items.addAll(0, historyItems)
        notifyDataSetChanged()
    }

    fun setRecommend(newData: List<SearchState.SubtitleState>) {
        // The divider is not removed here, so one added earlier by setHistory stays in place. The
        // recommendation title is appended even when newData is empty.
        items.removeAll(RecommendFilter)
        val recommendItems = ArrayList<SearchState>()
        // If no history exists yet, no divider is added. A later setHistory adds it, because
        // hasRecommend will then be true.
        if (
            hasHistory() &&
            !items.any {
                it is SearchState.TitleResIdState && it.resId == TIT_DIV
            }
        ) {
            recommendItems.add(SearchState.TitleResIdState(TIT_DIV))
        }
        recommendItems.add(SearchState.TitleResIdState(TIT_RECOMMEND_SEARCH))
        recommendItems.addAll(newData)
        items.addAll(recommendItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Title rows are told apart by their stored resId, and any unknown resId falls back to the
     * divider type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is SearchState.TitleState -> {
                TYPE_HISTORY
            }
            is SearchState.SubtitleState -> {
                TYPE_SUGGESTION
            }
            is SearchState.TitleResIdState -> {
                when (item.resId) {
                    TIT_SEARCH_HISTORY -> TYPE_TITLE_HISTORY
                    TIT_RECOMMEND_SEARCH -> TYPE_TITLE_RECOMMEND
                    TIT_DIV -> TYPE_DIV
                    else -> TYPE_DIV
                }
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Receives the title text of the tapped suggestion or history row.
     */
    private var onSuggestionClick: ((String) -> Unit)? = null

    fun setOnSuggestionClick(listener: ((String) -> Unit)?) {
        this.onSuggestionClick = listener
    }

    private var onHistoryDeleteClick: ((String) -> Unit)? = null

    fun setOnHistoryDeleteClick(listener: ((String) -> Unit)?) {
        this.onHistoryDeleteClick = listener
    }

    private fun onSuggestionClicked(itemData: SearchState.SubtitleState, view: View) {
        // The click is dropped, with no analytics and no callback, whenever ClickGuard.isFastClick
        // returns true for this view.
        if (ClickGuard.isFastClick(view)) return
        val value = itemData.title
        Analytics.logEvent("TenorSugg", "Sugg", "Click")
        onSuggestionClick?.invoke(value)
    }

    private fun onHistoryDeleteClicked(itemData: SearchState.TitleState, view: View) {
        val value = itemData.title
        Analytics.logEvent("TenorSugg", "Delete", "Click")
        onHistoryDeleteClick?.invoke(value)
    }

    /**
     * A tap on a history row goes through the suggestion callback, so it starts the same search
     * path, but without the click guard or an analytics event.
     */
    private fun onHistoryClicked(itemData: SearchState.TitleState, view: View) {
        val value = itemData.title
        onSuggestionClick?.invoke(value)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuggestionViewHolder) {
            val itemData = items[position] as SearchState.SubtitleState
            // The first three recommendations are highlighted as hot.
            val hotIds = items
                .filterIsInstance<SearchState.SubtitleState>()
                .let {
                    // coerceAtMost keeps subList in range when there are fewer than three
                    // recommendations. With two, it takes subList(0, 2).
                    it.subList(
                        0,
                        3.coerceAtMost(it.size)
                    )
                }
            // Membership uses SubtitleState's equals, and the list is recomputed on every bind.
            val boldStyle = hotIds.contains(itemData)
            val context = holder.itemView.context
            // The fire icon goes in the end slot. The null branch clears an icon left on a
            // recycled holder.
            holder.binding.nameText.setCompoundDrawables(
                null,
                null,
                if (boldStyle) {
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.main_animate_search_icon_fire
                    )
                } else {
                    null
                }?.apply {
                    val width = minimumWidth
                    val height = minimumHeight
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to the drawable's minimum size.
                    setBounds(0, 0, width, height)
                },
                null
            )
            holder.binding.nameText.text = itemData.title
            // The typeface is set on both branches so a recycled bold row does not stay bold.
            holder.binding.nameText.typeface = if (boldStyle) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
            holder.itemView.setOnClickListener {
                onSuggestionClicked(itemData, it)
            }
        } else if (holder is HistoryViewHolder) {
            val itemData = items[position] as SearchState.TitleState
            holder.binding.nameText.text = itemData.title
            // The close button deletes the entry, while a tap anywhere else on the row searches
            // for it.
            holder.binding.closeBtn.setOnClickListener {
                onHistoryDeleteClicked(itemData, it)
            }
            holder.itemView.setOnClickListener {
                onHistoryClicked(itemData, it)
            }
        }
    }

    /**
     * Title and divider types use view holders with no binding, and onBindViewHolder leaves them
     * untouched, so their content comes entirely from the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SUGGESTION -> SuggestionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tenor_search_suggestion,
                        parent,
                        false
                    )
            )
            TYPE_HISTORY -> HistoryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tenor_search_history,
                        parent,
                        false
                    )
            )
            TYPE_TITLE_HISTORY -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tenor_search_placehold,
                        parent,
                        false
                    )
            )
            TYPE_TITLE_RECOMMEND -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tenor_search_placehold_recom,
                        parent,
                        false
                    )
            )
            TYPE_DIV -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tenor_search_placehold_divider,
                        parent,
                        false
                    )
            )
            else -> super.createViewHolder(parent, viewType)
        }
    }

    // Matches history entries and the history title.
    private object HistoryFilter : (SearchState) -> Boolean {
        /**
         * The divider row is not matched, so setHistory decides separately whether to keep it.
         */
        override fun invoke(state: SearchState): Boolean {
            return state is SearchState.TitleState || (state is SearchState.TitleResIdState &&
                    state.resId == TIT_SEARCH_HISTORY)
        }
    }

    // Matches recommendations and the recommendation title.
    private object RecommendFilter : (SearchState) -> Boolean {
        /**
         * The divider is left in place here as well, and setRecommend only checks whether one
         * already exists.
         */
        override fun invoke(state: SearchState): Boolean {
            return state is SearchState.SubtitleState || (state is SearchState.TitleResIdState &&
                    state.resId == TIT_RECOMMEND_SEARCH)
        }
    }

    /**
     * TYPE_ values are the view types returned by getItemViewType, and TIT_ values are stored in
     * TitleResIdState.resId. The two sets are numbered independently and overlap in value.
     */
    companion object {
        private const val TYPE_HISTORY = 1
        private const val TYPE_SUGGESTION = 0
        private const val TYPE_TITLE_HISTORY = 2
        private const val TYPE_TITLE_RECOMMEND = 3

        private const val TYPE_DIV = 4

        private const val TIT_SEARCH_HISTORY = 0
        private const val TIT_RECOMMEND_SEARCH = 1

        private const val TIT_DIV = 2
    }

}
