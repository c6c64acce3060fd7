/*
 * Shows sticker search results for one keyword in a three-column staggered grid, with
 * pull-to-refresh and load-more paging. newInstance puts the keyword in the arguments, and
 * onCreate reads it from there. initView builds the adapter, whose click and footer callbacks call
 * loadData. loadData asks the view model to search, and observeResults takes each SearchState,
 * drops stickers from reported authors or with reported ids, and then replaces the list on a first
 * page or appends to it otherwise. A TabEvent from the event bus can also start a reload while the
 * list is empty.
 */
package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.BaseFragment
import core.AppContext
import app.blocklist.LocalStickerHelper
import app.blocklist.UserFollowHelper
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.OnlineSticker
import app.binding.SearchStickerBinding
import bus.EventBus
import bus.EventSubscriber
import bus.TabEvent
import app.feeditem.FeedItem
import logging.Logger2
import app.navigation.ContentOpener
import search.SearchStickerViewModel.SearchState
import app.store.ActivityLauncher
import subscription.EventMessage
import subscription.EventSubscriptions

class SearchStickerFragment : BaseFragment() {
    /**
     * Stays null until onCreate reads the arguments. initView and loadData both assert it is
     * non-null, so the fragment must be built with newInstance.
     */
    private var keyword: String? = null
    /**
     * Set only between onCreateView and onDestroyView. getBinding throws if it is called outside
     * that window.
     */
    private var viewBinding: SearchStickerBinding? = null
    /**
     * A new adapter is built on each initView call, so it belongs to the current view and its
     * lifecycle owner.
     */
    private var stickerAdapter: SearchStickerAdapter? = null
    /**
     * Holds the bus subscription handle added in onSubscribe, so that clear() can cancel it.
     */
    private val subscriptions = EventSubscriptions()
    private val viewModel: SearchStickerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            keyword = bundle.getString(PARAM_KEYWORD)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = SearchStickerBinding.inflate(inflater, container, false)
        return viewBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Event subscriptions are also cleared when the view is destroyed, since each new view
        // subscribes again.
        subscriptions.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
        viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks for a first page without forcing a fresh load. When the adapter already
        // has items, loadData only prunes reported stickers and returns, so coming back to the
        // fragment does not fetch the results again.
        lifecycleScope.launchWhenResumed { loadData("FirstIn", true, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeResults()
        // A new subscription is made for each created view. Its handle goes into subscriptions,
        // which onDestroyView clears before the next view subscribes.
        EventBus.getDefault().observe(TabEvent::class.java).subscribe(object : EventSubscriber<TabEvent>() {
            override fun onSubscribe(message: EventMessage) {
                subscriptions.add(message)
            }

            override fun onEvent(msgEvent: TabEvent) {
                if (msgEvent.code == 630000) { //stickerRefresh
                    Logger2.log("SEARCH_ACTIVITY", "sticker Refresh")
                    // Reloads only when the list shows nothing, so a refresh event never throws
                    // away results that are already visible.
                    if (stickerAdapter != null && stickerAdapter!!.isEmpty) {
                        Logger2.log("SEARCH_ACTIVITY", "sticker Refresh : loadData")
                        loadData("FirstIn", true, false)
                    }
                }
            }
        })
    }

    private fun getBinding(): SearchStickerBinding {
        return viewBinding!!
    }

    private fun observeResults() {
        viewModel.results.observe(viewLifecycleOwner) { resultState ->
            if (resultState is SearchState.SuccessState) {
                getBinding().swipeContainer.isRefreshing = false
                if (stickerAdapter != null) {
                    // Passes 4 to removeItemSilently when the raw response has no stickers and 1
                    // otherwise, before any new items are added.
                    stickerAdapter!!.removeItemSilently(if (resultState.items.isNullOrEmpty()) 4 else 1)
                    val reportedUserIds: List<String> = UserFollowHelper.getReportedUserIds()
                    val reportedSticker: Set<String> = LocalStickerHelper.getReportedStickerIds()
                    val filterSticker: MutableList<OnlineSticker> = ArrayList<OnlineSticker>()
                    // Keeps a sticker only when authorId is non-null, the author is not reported
                    // and the sticker id is not reported. Example: of three stickers, one with a
                    // null author and one with a reported id, only the third is kept.
                    for (sticker in resultState.items.orEmpty()) {
                        if (sticker.authorId != null && !reportedUserIds.contains(sticker.authorId)) {
                            if (!reportedSticker.contains(sticker.id)) {
                                filterSticker.add(sticker)
                            }
                        }
                    }
                    val items: MutableList<FeedItem<*>> = ArrayList()
                    for (sticker in filterSticker) {
                        items.add(StickerItem(sticker))
                    }
                    // The empty check reads the unfiltered items. If every sticker is filtered
                    // out, the result is still logged as Succ, and an empty list replaces the old
                    // contents.
                    if (resultState.firstPage) {
                        stickerAdapter!!.clear()
                        if (resultState.items.isNullOrEmpty()) {
                            Analytics.logEvent(activity, "Search", "Sticker", "Request", "Result", "Empty")
                        } else {
                            Analytics.logEvent(activity, "Search", "Sticker", "Request", "Result", "Succ")
                            stickerAdapter!!.addAll(items)
                        }
                        stickerAdapter!!.notifyDataSetChanged()
                    } else {
                        Analytics.logEvent(activity, "Search", "Sticker", "Request", "Result", "Succ")
                        stickerAdapter!!.addAll(items)
                        stickerAdapter!!.addItemsQuietly(items)
                    }
                }
            } else if (resultState is SearchState.ErrorState) {
                //fail to load
                getBinding().swipeContainer.isRefreshing = false
                Analytics.logEvent(activity, "Search", "Sticker", "Request", "Result", "Failed")
                // Passes 3 to removeItemSilently only when items are already shown; an empty list
                // is left unchanged on failure.
                if (stickerAdapter != null && !stickerAdapter!!.isEmpty) {
                    stickerAdapter!!.removeItemSilently(3)
                }
            }
        }
    }

    private fun initView() {
        // checkNotNull throws IllegalStateException if the fragment was created without a keyword
        // argument.
        stickerAdapter =
            SearchStickerAdapter(checkNotNull(keyword), viewLifecycleOwner, layoutInflater).apply {
                updateFooter(false)
                setOnStickerClickListener { sticker ->
                    ContentOpener.openStickerWithSize(
                        AppContext.getContext(),
                        sticker.id,
                        false,
                        "search",
                        sticker.isHD,
                        sticker.anim
                    )
                    Analytics.logEvent(activity, "Search", "Sticker", "Item", "Click")
                }
                setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
                    override fun onAction(code: Int) {
                        // Code 1 opens the default launcher target and logs a click, code 2
                        // requests the next page, and code 3 only logs that the button was shown.
                        // Any other code is ignored.
                        if (code == 1) { //GP button clicked
                            ActivityLauncher.startActivity(activity, ActivityLauncher.getDefaultTarget(), true)
                            Analytics.logFooter(activity, "Footer", Analytics.portalParam(
                                            "portal",
                                            "SearchSticker"
                                    ),
                                            "GP",
                                            "Click")
                        } else if (code == 2) { //Retry button Clicked
                            lifecycleScope.launchWhenResumed { loadData("onLoadMore", false, false) }
                        } else if (code == 3) {
                            Analytics.logFooter(activity, "Footer", Analytics.portalParam(
                                            "portal",
                                            "SearchSticker"
                                    ),
                                            "GP",
                                            "Show")
                        }
                    }

                    override fun onRetry() {
                        lifecycleScope.launchWhenResumed {
                            loadData("onLoadMore", false, false)
                        }
                    }
                })
            }
        // Three spans, scrolling vertically.
        getBinding().contentList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        getBinding().contentList.adapter = stickerAdapter
        getBinding().swipeContainer.setOnRefreshListener { this.onAction() }
        // Passes 0 and then 1 to removeItemSilently once, when the view is set up.
        stickerAdapter?.removeItemSilently(0)
        stickerAdapter?.removeItemSilently(1)
    }

    private fun onAction() {
        // A pull sets forceFresh, so loadData skips the pruning shortcut and always sends a new
        // first-page request.
        lifecycleScope.launchWhenResumed { loadData("onPull", true, true) }
    }

    private fun loadData(source: String, isFirstPage: Boolean, forceFresh: Boolean) {
        if (stickerAdapter != null) {
            // Shortcut for a first page that is not forced while the adapter already has items. It
            // removes reported items in place and returns without a request or the Start event.
            if (isFirstPage && !forceFresh && (!stickerAdapter!!.items.isEmpty())) {
                val reportedSticker: Set<String> = LocalStickerHelper.getReportedStickerIds()
                val reportedUserIds: List<String> = UserFollowHelper.getReportedUserIds()
                val items: MutableList<FeedItem<*>> = ArrayList<FeedItem<*>>()
                for (item in stickerAdapter!!.items) {
                    if (item is StickerItem) {
                        // Collects the items to remove, which is the reverse of the filter in
                        // observeResults. Here a blank author id never matches a reported user,
                        // while observeResults drops stickers whose authorId is null.
                        if (!item.sticker.authorId.isNullOrBlank() && reportedUserIds.contains(
                                item.sticker.authorId
                            )
                        ) {
                            items.add(item)
                        } else if (reportedSticker.contains(item.sticker.id)) {
                            items.add(item)
                        }
                    }
                }
                stickerAdapter!!.removeItems(items)
                stickerAdapter!!.notifyDataSetChanged()
                return
            }
            // Reached when a request will follow. Passes 2 to removeItemSilently first.
            stickerAdapter!!.removeItemSilently(2)
        }
        Analytics.logEvent(activity, "Search", "Sticker", "Request", "Start")
        // The spinner shows only for first-page loads. Later pages give no spinner feedback.
        getBinding().swipeContainer.isRefreshing = isFirstPage
        // Results arrive later through viewModel.results and are handled in observeResults. A null
        // keyword throws here.
        viewModel.search(isFirstPage, keyword!!)
    }

    companion object {
        /**
         * Stores the keyword under PARAM_KEYWORD, where onCreate reads it back after the fragment
         * is recreated.
         */
        fun newInstance(keyword: String): SearchStickerFragment {
            return SearchStickerFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_KEYWORD, keyword)
                }
            }
        }

        private const val PARAM_KEYWORD = "keyword"
    }
}
