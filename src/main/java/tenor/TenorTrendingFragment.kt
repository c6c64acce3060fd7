/*
 * Builds the trending screen: a three-column staggered list whose header is a two-column grid of
 * categories, working with three view models. Category taps go to the activity-scoped keyword
 * model, and GIF taps open the sticker detail with preload data. Pull-to-refresh, the adapter's
 * load-more callbacks and resume all call loadTrending with a portal name. Collectors run only
 * while the view is started, and results either replace the list or, for the "OnLoadMore" portal,
 * are appended, after reported and id-less items are dropped.
 */
package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.binding.TenorTrendingHeaderBinding
import app.binding.TrendingCategoriesBinding
import app.navigation.ContentOpener
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import kotlinx.coroutines.launch

/**
 * The default layer of the Tenor search tab: the category grid as header, then trending GIFs,
 * paged by TenorTrendingViewModel. A category tap selects its search term like a suggestion.
 */
class TenorTrendingFragment : Fragment() {

    companion object {
        fun newInstance() = TenorTrendingFragment()
    }

    private var binding: TrendingCategoriesBinding? = null
    private var adapter: TrendingSearchAdapter? = null
    /**
     * The last Success put into the adapter, compared by identity so the same state object
     * delivered again, as when collection restarts after a stop, is not added twice.
     */
    private var lastAppliedResult: TrendingState.Success? = null
    private val categoriesAdapter = CategoriesAdapter()
    private val trendingModel: TenorTrendingViewModel by viewModels()
    private val categoriesModel: CategoriesViewModel by viewModels()
    /**
     * Activity-scoped, so the selected term outlives this fragment and is shared with other
     * fragments of the activity that use this model.
     */
    private val keywordModel: TenorAutoKeywordViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TrendingCategoriesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        val header = TenorTrendingHeaderBinding.inflate(layoutInflater, binding.trendingList, false)
        header.typeRv.layoutManager = GridLayoutManager(requireContext(), 2)
        header.typeRv.adapter = categoriesAdapter
        categoriesAdapter.setOnTermClick { keywordModel.onSelect(it) }

        val adapter = TrendingSearchAdapter(layoutInflater)
        adapter.setHeaderView(header.root)
        adapter.setOnGifSelectedListener { url, media, termId ->
            Analytics.logEvent("Tenor", "Item", "Click")
            ContentOpener.openStickerWithPreload(context, termId, null, false, "tenor", StickerDetailPreLoadData(url, media.nanogif?.url))
        }
        adapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(action: Int) {
                // Only action 2 asks for the next page; other actions are ignored, while retry
                // always loads.
                if (action == 2) trendingModel.loadTrending("OnLoadMore")
            }

            override fun onRetry() {
                trendingModel.loadTrending("OnLoadMore")
            }
        })
        this.adapter = adapter
        binding.trendingList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.trendingList.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { trendingModel.loadTrending("OnPull") }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view stops and launched again on each start,
            // so the list is not updated while hidden.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    categoriesModel.state.collect { if (it is TagsResult.Success) categoriesAdapter.setTags(it.tags) }
                }
                launch {
                    // Reads the fragment's binding, which is null once the view is destroyed,
                    // rather than the local one.
                    trendingModel.isLoading.collect { this@TenorTrendingFragment.binding?.refreshLayout?.isRefreshing = it }
                }
                launch {
                    // The removal is posted to the list's message queue and runs after the
                    // collector returns.
                    trendingModel.loadStatus.collect { status -> this@TenorTrendingFragment.binding?.trendingList?.post { adapter.removeItemAt(status, true) } }
                }
                launch {
                    trendingModel.resultState.collect { state ->
                        if (state is TrendingState.Success && state !== lastAppliedResult) {
                            lastAppliedResult = state
                            // Drops items whose id is null, blank or among the reported ids.
                            val items = state.data.filter { it.id?.isNotBlank() == true && it.id !in TenorReportRepository.getReportIds() }
                                .map { TrendingSearchAdapter.TrendingResultItem(it) }
                            if (state.portal == "OnLoadMore") {
                                adapter.addAll(items)
                                // announced at once: a layout before a posted notice finds the rows moved
                                adapter.notifyDataSetChanged()
                            } else {
                                // Any other portal, such as OnPull or OnResume, replaces the whole
                                // list.
                                adapter.clear()
                                adapter.addAll(items)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
        // Categories are fetched once per created view, while trending loads from onResume.
        categoriesModel.fetch()
    }

    /**
     * adapter?.isEmpty != false holds when the adapter is null or empty, so a first resume loads
     * and a later one with rows shown does not.
     */
    override fun onResume() {
        super.onResume()
        // A shown list stays; only an empty one loads again.
        if (adapter?.isEmpty != false) trendingModel.loadTrending("OnResume")
        // Runs on every resume, even when the list was not reloaded.
        adapter?.applyFilter()
    }
}
