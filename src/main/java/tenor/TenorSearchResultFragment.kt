/*
 * Shows Tenor search results for one keyword in a three-column grid with a header, pull-to-refresh
 * and a load-more footer, and records that keyword in search history shared with the activity.
 * onCreate reads the keyword, onViewCreated builds the adapter and views before it starts
 * collecting the view model's flows, and onResume asks for a load. Loads go through requestLoad,
 * which tags each request with a portal string. Success states come back to applyResults, which
 * drops reported or id-less items and then appends or replaces rows according to that portal.
 */
package tenor

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.binding.HeaderTenorResultBinding
import app.binding.TenorSearchResultBinding
import app.navigation.ContentOpener
import app.store.ActivityLauncher
import app.ui.ClickUtils
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import kotlinx.coroutines.launch

class TenorSearchResultFragment : Fragment() {

    companion object Factory {

        /**
         * The keyword goes into the arguments Bundle under "keyword", which onCreate reads back,
         * so it survives when the fragment is recreated.
         */
        fun newInstance(keyword: String): TenorSearchResultFragment {
            val args = Bundle()
            args.putString("keyword", keyword)
            val fragment = TenorSearchResultFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var binding: TenorSearchResultBinding? = null
    private var adapter: TrendingSearchAdapter? = null
    private var keyword: String? = null
    /**
     * This is compared by reference, so the same Success instance delivered again when collection
     * restarts on STARTED is not appended twice. A new instance with equal content is still
     * applied.
     */
    private var lastAppliedResults: SearchState2.Success? = null

    private val resultsModel: TenorSearchResultViewModel by viewModels()
    private val searchModel: TenorSearchHistoryViewModel by activityViewModels()

    /**
     * This throws if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!


    /**
     *初始化数据流观察者，绑定内容
     */
    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors run only while the view is at least STARTED. They are cancelled
            // on stop and started again on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    resultsModel.resultsState.collect { state ->
                        when (state) {
                            is SearchState2.Success -> {
                                if (state !== lastAppliedResults) {
                                    lastAppliedResults = state
                                    applyResults(state)
                                }
                            }

                            else -> {}
                        }
                    }
                }

                launch {
                    resultsModel.loadingState.collect { loading ->
                        requireBinding.refreshContainer.isRefreshing = loading
                    }
                }


                launch {
                    resultsModel.statusState.collect { status ->
                        binding?.contentRv?.post {
                            adapter?.removeItemAt(status, true)
                        }
                    }
                }
            }
        }
    }

    /**
     *ui 开始绑定
     */
    @SuppressLint("InflateParams")
    private fun setupViews() {
        // Content
        val adapter = TrendingSearchAdapter(layoutInflater)
        adapter.setOnGifSelectedListener { url, media, termId ->
            Analytics.logEvent("Tenor", "Item", "Click")
            // The preload data pairs the tapped url with the nanogif url, or with null when the
            // media has no nanogif.
            val displayItem = StickerDetailPreLoadData(url, media.nanogif?.url)
            ContentOpener.openStickerWithPreload(context, termId, null, false, "tenor", displayItem)
        }

        adapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(action: Int) {
                // Code 1 opens the default launch target and logs a footer click, 2 loads the next
                // page and 3 logs that the footer was shown. Other codes do nothing.
                when (action) {
                    1 -> {
                        ActivityLauncher.launch(activity, ActivityLauncher.getDefaultTarget(), true)
                        Analytics.logEventWithParams("Footer", mapOf("portal" to "TenorSearch"),  "GP", "Click")
                    }
                    2 -> {
                        requestLoad("OnLoadMore")
                    }

                    3 -> {
                        Analytics.logEventWithParams("Footer", mapOf("portal" to "TenorSearch"),  "GP", "Show")
                    }
                }
            }

            override fun onRetry() {
                requestLoad("OnLoadMore")
            }
        })
        this.adapter = adapter
        // Refresh Container
        val refreshContainer = requireBinding.refreshContainer
        refreshContainer.setOnRefreshListener {
            requestLoad("OnPull")
            Analytics.logEvent("TenorResult", "Refresh", "Pull")
        }
        ClickUtils.applyDebounce(refreshContainer)
        // Content RV
        val contentRv = requireBinding.contentRv
        contentRv.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        contentRv.adapter = this.adapter


        // The header is inflated with the RecyclerView as parent but not attached to it, and the
        // adapter then holds it. The title is empty when there is no keyword.
        val headerBinding = HeaderTenorResultBinding.inflate(layoutInflater, requireBinding.contentRv, false)
        headerBinding.title.text = keyword ?: ""
        this.adapter?.setHeaderView(headerBinding.root)

    }



    private fun requestLoad(portal: String) {
        if (portal == "OnResume") {
            // 已有内容时不重新加载
            val currentAdapter = adapter
            // On resume an adapter that already has rows keeps them, so coming back does not
            // reload. When there is no adapter yet, the load still goes ahead.
            if (currentAdapter != null && !currentAdapter.isEmpty)
                return
        } else if (portal == "OnLoadMore") {
            Analytics.logEvent("TenorResult", "Result", "LoadMore")
        }
        // This throws when keyword is null. Only the resume path checks for null first, and pull
        // or load-more do not.
        resultsModel.search(keyword!!, portal)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyResults(keywordResults: SearchState2.Success) {
        val adapter = adapter ?: return
        val reportIds = TenorReportRepository.getReportIds()
        // Items with a null or blank id, or with an id in the reported set, are dropped before
        // they are wrapped.
        val originItems = keywordResults.data.filter { it.id?.isNotBlank() == true && it.id !in reportIds }.map { result -> TrendingSearchAdapter.SearchResultItem(result) }
        when (keywordResults.portal) {
            "OnLoadMore" -> {
                // append items, announced at once (before the footer, which stays last): a layout
                // between the change and a posted notice finds the rows moved
                adapter.addAll(originItems)
                // The new rows sit just before the footer. For example, if itemCount is 21 after
                // adding 5 items, the range starts at 21 - 1 - 5 = 15 and covers 15 to 19, leaving
                // the footer at 20.
                adapter.notifyItemRangeInserted(adapter.itemCount - 1 - originItems.size, originItems.size)
            }

            "OnResume", "OnPull" -> {
                // clear and add all items
                adapter.clear()
                adapter.addAll(originItems)
                // Any other portal value changes nothing.
                adapter.notifyDataSetChanged()
            }
        }

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            keyword = args.getString("keyword")
        }
        if (keyword != null) {
            // 添加关键字到搜索历史
            searchModel.record(keyword!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TenorSearchResultBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views be freed, and the collectors stop with the view
        // lifecycle.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (keyword != null) {
            requestLoad("OnResume")
        }
        // The filter runs on every resume, even when the load was skipped.
        adapter?.applyFilter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before initData, because applyResults returns early without one
        // and a result that arrives then is lost.
        setupViews()
        initData()
    }

}
