/*
 * Shows sticker-pack search results for one keyword in a list with pull-to-refresh and a load-more
 * footer. Loads start in loadData, which either prunes reported packs from items already shown or
 * asks the view model to search. Results come back through the view model's state, which
 * observeViewModel filters the same way and writes into the adapter. initView must run before
 * observeViewModel and any load, because both reach the adapter, and binding is only set between
 * onCreateView and onDestroyView.
 */
package search

import subscription.EventMessage
import subscription.EventSubscriptions
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.BaseFragment
import analytics.Analytics
import app.binding.SearchPackBinding
import app.blocklist.UserFollowHelper
import storage.KeyValueStore
import bus.EventBus
import bus.EventSubscriber
import bus.TabEvent
import app.feeditem.FeedItem
import logging.Logger2
import app.navigation.ContentOpener
import app.store.ActivityLauncher
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.OnlineStickerPack
import search.SearchPackViewModel.SearchState
import search.SearchPackViewModel.SearchState.ErrorState
import search.SearchPackViewModel.SearchState.SuccessState

class SearchPackFragment : BaseFragment() {
    /**
     * Set from the "keyword" argument in onCreate; loadData dereferences it with !!, so a fragment
     * created without that argument throws on its first request.
     */
    private var keyword: String? = null
    private var binding: SearchPackBinding? = null
    private val searchPackViewModel: SearchPackViewModel by viewModels()
    private var adapter: SearchPackAdapter? = null
    private val disposables = EventSubscriptions()

    /**
     * Throws if used while no view exists, for example from a callback that runs after
     * onDestroyView has set binding to null.
     */
    private val requireBinding get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            keyword = it.getString("keyword")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchPackBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any subscriptions still held when the fragment is destroyed. Those made for a
        // view are also released in onDestroyView.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions made in onViewCreated are released with the view; the next view
        // subscribes again.
        disposables.clear()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; once the list has items, this "FirstIn" call only prunes newly
        // reported packs and sends no request.
        lifecycleScope.launchWhenResumed { loadData("FirstIn", true, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        EventBus
            .getInstance()
            .ofType(TabEvent::class.java)
            .subscribe(object : EventSubscriber<TabEvent>() {
                override fun onSubscribe(disposable: EventMessage) {
                    // Kept so that onDestroyView can dispose it; the next view subscribes again in
                    // onViewCreated.
                    disposables.add(disposable)
                }

                override fun onEvent(msgEvent: TabEvent) {
                    when (msgEvent.code) {
                        630000 -> {
                            Logger2.log(
                                "SEARCH_ACTIVITY",
                                "pack Refresh"
                            )
                            // A reload happens only when the adapter exists and is empty; with a
                            // null adapter the comparison is false and nothing is loaded.
                            if (adapter?.isEmpty == true) {
                                Logger2.log(
                                    "SEARCH_ACTIVITY",
                                    "pack Refresh : loadData"
                                )
                                loadData("FirstIn", true, false)
                            }
                        }
                    }
                }
            })
    }

    /**
     * clear means the results replace the list rather than extend it, and proxy true always forces
     * a request. If adapter is null the run block is skipped and the search is still sent.
     */
    private fun loadData(action: String, clear: Boolean, proxy: Boolean) {
        adapter?.run {
            if (!proxy && clear && items.isNotEmpty()) {
                // 'FirstIn' with items already shown: only drop reported packs, no new request
                val psReportIds = KeyValueStore
                    .getInstance()
                    .getArray("report_pack_ids")
                    .toMutableList()
                val psReportUserIds = UserFollowHelper.getReportedUserIds()
                val removeList = mutableListOf<FeedItem<*>>()
                // Only StickerPackItem entries are checked; other feed items, and packs whose pack
                // is null, stay in the list.
                for (feedItem: FeedItem<*>? in items) {
                    if (feedItem is StickerPackItem) {
                        val stickerPack = feedItem.pack ?: continue
                        if (!isPackAllowed(stickerPack, psReportIds, psReportUserIds)) {
                            removeList.add(feedItem)
                        }
                    }
                }
                // Matches are collected first and removed afterwards, so items is not changed
                // while it is being iterated.
                removeItems(removeList)
                notifyDataSetChanged()
                return
            } else {
                // clear:'onPull' or 'FirstIn'
                // !clear: 'OnMoreClick'|'onMoreShow'
                removeItemSilently(2)
                requireBinding.swipeContainer.isRefreshing = clear
            }
        }
        Analytics.logEvent(activity, "Search", "Pack", "Request", "Start")
        // With 5 items shown on resume and one of them by a reported user, the early return leaves
        // 4 items and this line is never reached.
        searchPackViewModel.search(keyword!!, action, clear, proxy)
    }

    private fun isPackAllowed(
        stickerPack: OnlineStickerPack,
        psReportIds: MutableList<String>,
        psReportUserIds: MutableList<String>
    ): Boolean {
        // A pack is rejected when it has no author info, a null or blank author id, an identifier
        // in the reported-pack list, or an author id in the reported-user list.
        val author = stickerPack.authorInfo ?: return false
        val authorId = author.id ?: return false
        return !authorId.isBlank() &&
                !psReportIds.contains(stickerPack.identifier) &&
                !psReportUserIds.contains(author.id)
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and each new
        // view registers its own observer.
        searchPackViewModel.state.observe(viewLifecycleOwner) { state: SearchState? ->
            if (state is SuccessState) {
                requireBinding.swipeContainer.isRefreshing = false
                adapter?.run {
                    val psReportIds = KeyValueStore
                        .getInstance()
                        .getArray("report_pack_ids")
                        .toMutableList()
                    val userReportIds = UserFollowHelper.getReportedUserIds()
                    // Null when state.packs is null; the same report filter as the prune path in
                    // loadData is applied here.
                    val filters = state.packs
                        ?.filter { isPackAllowed(it, psReportIds, userReportIds) }
                        ?.map { StickerPackItem(it) }
                    // The argument depends only on isCache: 1 for cached results, 4 otherwise.
                    removeItemSilently(
                        if (state.isCache) 1
                        else 4
                    )
                    // When hasMore is true the list is cleared and rebuilt, and the empty view is
                    // shown instead of the list when no pack survives the filter. Otherwise the
                    // filtered packs are appended to the current list.
                    if (state.hasMore) {
                        clear()
                        if (!filters.isNullOrEmpty()) {
                            Analytics.logEvent(
                                activity,
                                "Search",
                                "Pack",
                                "Request",
                                "Result",
                                "Succ"
                            )
                            addAll(filters)
                            requireBinding.emptyContainer.visibility = View.GONE
                            requireBinding.containerList.visibility = View.VISIBLE
                        } else {
                            Analytics.logEvent(
                                activity,
                                "Search",
                                "Pack",
                                "Request",
                                "Result",
                                "Empty"
                            )
                            requireBinding.containerList.visibility = View.GONE
                            requireBinding.emptyContainer.visibility = View.VISIBLE
                        }
                        notifyDataSetChanged()
                    } else {
                        Analytics.logEvent(activity, "Search", "Pack", "Request", "Result", "Succ")
                        addAll(filters)
                        addItemsQuietly(filters)
                    }
                }
            } else if (state is ErrorState) {
                Analytics.logEvent(activity, "Search", "Pack", "Request", "Result", "Failed")
                requireBinding.swipeContainer.isRefreshing = false
                adapter?.apply {
                    // Uses 0 when the list has no items and 3 when earlier results are still
                    // shown.
                    if (items.isNullOrEmpty()) {
                        removeItemSilently(0)
                    } else {
                        removeItemSilently(3)
                    }
                }
            }
        }
    }

    private fun initView() {
        // The footer state and listeners are set before the adapter is attached to the
        // RecyclerView further down.
        adapter = SearchPackAdapter(layoutInflater).apply {
            updateFooter(false)
            setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
                override fun onRetry() {
                    lifecycleScope.launchWhenResumed { loadData("OnMoreClick", false, true) }
                }

                override fun onAction(type: Int) {
                    // Type 1 opens the default launcher target and logs a footer click, type 2
                    // requests more results, and type 3 only logs that the footer was shown.
                    if (type == 1) {
                        ActivityLauncher.launch(activity, ActivityLauncher.getDefaultTarget(), true)
                        Analytics.logEventWithParams(
                            activity, "Footer",
                            Analytics.params("portal", "SearchPack"),
                            "GP", "Click"
                        )
                    } else if (type == 2) {
                        lifecycleScope.launchWhenResumed { loadData("onMoreShow", false, true) }
                    } else if (type == 3) {
                        Analytics.logEventWithParams(
                            activity,
                            "Footer",
                            Analytics.params("portal", "SearchPack"),
                            "GP",
                            "Show"
                        )
                    }
                }
            })
            setOnPackClickListener { stickerPack: OnlineStickerPack ->
                ContentOpener.openPackObject(activity, stickerPack, "search")
                Analytics.logEvent(activity, "Search", "Pack", "Item", "Click")
            }
        }
        // binding is non-null here, because initView is only called from onViewCreated, which runs
        // after onCreateView has set it.
        binding!!.swipeContainer.setOnRefreshListener { onPullRefresh() }
        binding!!.containerList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SearchPackFragment.adapter
        }
        adapter?.apply {
            // Both calls run on the fresh adapter, in this order, before any data has arrived.
            removeItemSilently(0)
            removeItemSilently(1)
        }
    }

    private fun onPullRefresh() {
        // proxy is true, so a pull always sends a new request even when items are already shown,
        // unlike the resume path.
        lifecycleScope.launchWhenResumed { loadData("onPull", true, true) }
    }

    companion object {
        /**
         * Stores the keyword under the same "keyword" key that onCreate reads back.
         */
        fun newInstance(keyword: String): SearchPackFragment {
            val fragment = SearchPackFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }
}
