/*
 * Shows a combined search result screen for one keyword, with a three-column grid of up to six
 * stickers in a header above a vertical list of sticker packs. onViewCreated builds both adapters,
 * subscribes to the two view models' live results and then starts the first pack and sticker
 * searches. Each result is filtered against locally stored report lists before it reaches an
 * adapter. onResume re-applies the same filters to items already shown, on an IO dispatcher, so
 * content reported elsewhere disappears when the user returns. When the keyword is exactly six
 * characters, a first page whose item shortId equals it opens that item directly.
 */
package search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.BaseFragment
import analytics.Analytics
import app.binding.HeaderSearchAllBinding
import app.binding.SearchAllBinding
import app.blocklist.LocalStickerHelper
import app.blocklist.UserFollowHelper
import storage.KeyValueStore
import core.AppContext
import bus.EventBus
import bus.TabEvent
import logging.Logger2
import app.navigation.ContentOpener
import app.store.ActivityLauncher
import app.util.ClickGuard
import com.calrolin.common.utils.IoUtils
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class SearchAllFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate. Later code uses keyword!!, so setupViews and both
     * loaders throw unless a "keyword" argument was supplied, as newInstance does.
     */
    private var keyword: String? = null

    private var _rootBinding: SearchAllBinding? = null
    /**
     * This non-null accessor is valid only between onCreateView and onDestroyView, because
     * onDestroyView clears the backing field.
     */
    private val rootBinding get() = _rootBinding!!

    /**
     * Holds the sticker grid and the two "more" controls. It is created in setupViews and cleared
     * in onDestroyView, so observers reach it only through safe calls.
     */
    private var _headerBinding: HeaderSearchAllBinding? = null

    private var stickerAdapter: SearchStickerAdapter? = null
    private var packAdapter: SearchPackAdapter? = null

    private val stickerViewModel: SearchStickerViewModel by viewModels()
    private val packViewModel: SearchPackViewModel by viewModels()

    /**
     * The host supplies these callbacks through the public setters. Header clicks invoke them, and
     * nothing happens while they are null.
     */
    private var onStickerMoreClick: (() -> Unit)? = null
    private var onPackMoreClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _rootBinding = SearchAllBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both bindings lets the view hierarchy be released while the fragment instance
        // itself lives on.
        _rootBinding = null
        _headerBinding = null
    }

    override fun onResume() {
        super.onResume()
        // 移除已被举报的贴纸包和贴纸
        viewLifecycleOwner.lifecycleScope.launch {
            // 更新 pack 列表
            packAdapter?.let { adapter ->
                if (adapter.items.isNotEmpty()) {
                    // The item list is captured on the main thread before the switch to IO, and
                    // the filter below runs against this snapshot.
                    val items = adapter.items
                    val packsToRemove = withContext(Dispatchers.IO) {
                        // If reading the report lists fails, runCatching yields null and the list
                        // is left untouched rather than partly pruned.
                        runCatching {
                            val reportedPackIds = KeyValueStore.getInstance().getArray("report_pack_ids").toList()
                            val reportedAuthorIds = UserFollowHelper.getReportedUserIds()
                            items.filterIsInstance<StickerPackItem>()
                                .filter {
                                    // Items with no pack, such as the placeholder added when every
                                    // pack was filtered out, are kept.
                                    val pack = it.pack ?: return@filter false
                                    !shouldShowPack(pack, reportedPackIds, reportedAuthorIds)
                                }
                        }.getOrNull()
                    }
                    if (packsToRemove != null) {
                        adapter.removeItems(packsToRemove)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // 更新 sticker 列表
            stickerAdapter?.let { adapter ->
                val items = adapter.items
                // Unlike the pack branch, this runs even for an empty adapter; filtering then
                // yields an empty removal list.
                val stickersToRemove = withContext(Dispatchers.IO) {
                    runCatching {
                        val reportedAuthorIds = UserFollowHelper.getReportedUserIds()
                        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                        items.filterIsInstance<StickerItem>()
                            .filter { item ->
                                !shouldShowSticker(item.sticker, reportedStickerIds, reportedAuthorIds)
                            }
                    }.getOrNull()
                }
                if (stickersToRemove != null) {
                    adapter.removeItems(stickersToRemove)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: the adapters and the header must exist before the observers can
        // deliver results, and the loads start last.
        setupViews()
        observeViewModels()
        // 加载数据
        loadPacks("FirstIn", true, true)
        loadStickers(true)
    }

    private fun setupViews() {
        // 1. 初始化贴纸适配器
        stickerAdapter = SearchStickerAdapter(keyword!!, viewLifecycleOwner, layoutInflater).apply {
            setOnStickerClickListener { sticker ->
                Analytics.logEvent(activity, "Search", "Sticker", "Item", "Click")
                ContentOpener.openStickerWithSize(AppContext.get(), sticker.id, false, "search_all", sticker.isHD, sticker.anim)
            }
        }

        // 2. 初始化包适配器 (贴纸包列表)
        packAdapter = SearchPackAdapter(layoutInflater).apply {
            updateFooter(false)
            setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
                override fun onAction(action: Int) {
                    when (action) {
                        // Footer action codes: 1 launches the default activity target and logs a
                        // click, 2 requests the next pack page, and 3 logs that the footer was
                        // shown.
                        1 -> {
                            ActivityLauncher.launch(activity, ActivityLauncher.getDefaultTarget(), true)
                            Analytics.logEventWithParams(activity, "Footer", Analytics.buildParams("portal", "SearchAll"),"GP", "Click")
                        }
                        2 -> {
                            loadPacks("onMoreShow", false, true)
                        }
                        3 -> {
                            Analytics.logEventWithParams(activity, "Footer", Analytics.buildParams("portal", "SearchAll"),"GP", "Show")
                        }
                    }
                }

                override fun onRetry() {
                    // Retry issues the same non-first-page request as action 2; only the source
                    // tag differs.
                    loadPacks("OnMoreClick", false, true)
                }
            })
            setOnPackClickListener { pack ->
                ContentOpener.openPackObject(activity, pack, "search_all")
                Analytics.logEvent(activity, "Search", "Pack", "Item", "Click")
            }
        }

        // 3. 配置 RecyclerView
        rootBinding.packList.adapter = packAdapter
        rootBinding.packList.layoutManager = LinearLayoutManager(requireContext())

        // 4. 设置 Header (贴纸列表区域)
        _headerBinding = HeaderSearchAllBinding.inflate(layoutInflater, rootBinding.packList, false).apply {
            // The grid uses three columns, which matches the height calculation in the sticker
            // observer.
            stickerList.layoutManager = GridLayoutManager(requireContext(), 3)
            stickerList.adapter = stickerAdapter

            // packMoreLayout invokes the sticker callback and stickerMoreText invokes the pack
            // callback.
            packMoreLayout.setOnClickListener {
                // ClickGuard.isFastClick swallows rapid repeat taps on the same view.
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                onStickerMoreClick?.invoke()
            }
            stickerMoreText.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                onPackMoreClick?.invoke()
            }
        }
        packAdapter?.bindHeader(_headerBinding?.root)
        
        // removeItemSilently takes int codes throughout this fragment. Codes 0 and 1 are cleared
        // here, each loader clears 2, pack results clear 1 or 4, and pack errors clear 0 or 3.
        packAdapter?.removeItemSilently(0)
        packAdapter?.removeItemSilently(1)
    }

    private fun observeViewModels() {
        // 观察贴纸搜索结果
        stickerViewModel.results.observe(viewLifecycleOwner) { state ->
            (state as? SearchStickerViewModel.SearchState.SuccessState)?.let { data ->
                Logger2.log("SEARCH_ACTIVITY", "send to Refresh")
                // The event is posted on every successful sticker result, before the adapter check
                // and before filtering.
                EventBus.getDefault().post(TabEvent(630000, ""))

                val adapter = stickerAdapter ?: return@let
                val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                val reportedAuthorIds = UserFollowHelper.getReportedUserIds()
                // A success state with null items throws here.
                val filteredItems = data.items!!
                    .filter { sticker ->
                        shouldShowSticker(sticker, reportedStickerIds, reportedAuthorIds)
                    }
                    .map { StickerItem(it) }.let {
                        // Only the first six survivors are kept. For example, 10 results with 2
                        // reported leave 8, and 6 of those are shown.
                        val count = min(6, it.size)
                        it.subList(0, count)
                    }
                // Each row is one third of the screen width tall. On a 1080 px screen the grid is
                // 360 px for up to 3 items and 720 px for 4 to 6.
                var listHeight = (IoUtils.getScreenWidth(requireContext()) / 3f)
                if (filteredItems.size > 3) {
                    listHeight *= 2
                }
                // Assigning layoutParams again makes the view request a layout with the new
                // height.
                _headerBinding?.stickerList?.layoutParams = _headerBinding?.stickerList?.layoutParams?.apply {
                    height = listHeight.toInt()
                }
                if (data.firstPage) {
                    // Short-id matching runs on the unfiltered data.items, not on filteredItems.
                    compareStickerShortIds(data.items)
                    adapter.clear()
                    adapter.addAll(filteredItems)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.addAll(filteredItems)
                    adapter.addItemsQuietly(filteredItems)
                }
            }
        }

        // 观察贴纸包搜索结果 (Pack)
        packViewModel.state.observe(viewLifecycleOwner) { state ->
            (state as? SearchPackViewModel.SearchState.SuccessState)?.let { success ->
                val isFirstPackPage = success.isCache
                val adapter = packAdapter ?: return@let
                val reportPackIds = KeyValueStore.getInstance().getArray("report_pack_ids").toList()
                val reportAuthorIds = UserFollowHelper.getReportedUserIds()
                // featureItems is null when the state carries no packs.
                val featureItems = success.packs?.filter {
                    shouldShowPack(it, reportPackIds,reportAuthorIds)
                }?.map {
                    StickerPackItem(it)
                }
                val loadType = if (isFirstPackPage) 1 else 4
                adapter.removeItemSilently(loadType)
                // In this branch the adapter is cleared and refilled. If every pack was filtered
                // out, a single placeholder StickerPackItem(null, true) is shown instead.
                if (success.hasMore) {
                    // success.packs!! throws here if packs is null.
                    comparePackShortIds(success.packs!!)
                    adapter.clear()
                    if (featureItems.isNullOrEmpty()) {
                        adapter.addAll(listOf(StickerPackItem(null, true)))
                    } else {
                        adapter.addAll(featureItems)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.addAll(featureItems)
                    adapter.addItemsQuietly(featureItems)
                }
            }
            (state as? SearchPackViewModel.SearchState.ErrorState)?.let { _ ->
                val adapter = packAdapter ?: return@let
                // On an error, code 0 is cleared when nothing is shown yet and code 3 when items
                // already exist.
                if (adapter.items.isNullOrEmpty()) {
                    adapter.removeItemSilently(0)
                } else {
                    adapter.removeItemSilently(3)
                }
            }
        }
    }

    /**
     * source is a tag passed through unchanged to the view model.
     */
    private fun loadPacks(source: String, firstPage: Boolean, usePaging: Boolean) {
        // Each loader clears code 2 on the pack adapter before its request.
        packAdapter?.removeItemSilently(2)
        packViewModel.search(keyword!!, source, firstPage, usePaging)
    }

    private fun loadStickers(firstPage: Boolean) {
        packAdapter?.removeItemSilently(2)
        stickerViewModel.search(firstPage, keyword!!)
    }

    private fun comparePackShortIds(packList: List<OnlineStickerPack>) {
        // Only six-character keywords are compared; any other length returns without launching a
        // coroutine.
        if (keyword!!.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            // The scan runs on IO, and return@withContext stops at the first match, so at most one
            // pack is opened.
            withContext(Dispatchers.IO) {
                packList.forEach { pack ->
                    if (TextUtils.equals(pack.shortId, keyword)) {
                        // requireContext throws if the fragment is no longer attached when a match
                        // is found.
                        ContentOpener.openPackObject(requireContext(), pack, "search_all")
                        return@withContext
                    }
                }
            }
        }
    }

    private fun compareStickerShortIds(itemList: List<OnlineSticker>) {
        if (keyword!!.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // This mirrors the pack scan: the first sticker whose shortId equals the keyword
                // is opened and the scan stops.
                itemList.forEach { sticker ->
                    if (TextUtils.equals(sticker.shortId, keyword)) {
                        ContentOpener.openStickerSized(requireContext(), sticker.id, "search_all", sticker.isHD, sticker.anim)
                        return@withContext
                    }
                }
            }
        }
    }

    /**
     * This sets the callback that the header's packMoreLayout invokes. Passing null disables it.
     */
    fun setOnStickerMoreClick(listener: (() -> Unit)?) {
        onStickerMoreClick = listener
    }

    /**
     * This sets the callback that the header's stickerMoreText invokes.
     */
    fun setOnPackMoreClick(listener: (() -> Unit)?) {
        onPackMoreClick = listener
    }

    companion object {
        /**
         * This stores keyword under "keyword", which onCreate reads back. Creating the fragment
         * any other way leaves keyword null.
         */
        fun newInstance(keyword: String): SearchAllFragment {
            return SearchAllFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
        }

        /**
         * A sticker is hidden when its authorId is null or blank, its author is reported, or its
         * id is reported. For example, a sticker with author "a1" is hidden when "a1" is in
         * reportedAuthorIds, whatever its own id.
         */
        private fun shouldShowSticker(
            sticker: OnlineSticker,
            reportedStickerIds: Set<String>,
            reportedAuthorIds: List<String>
        ): Boolean {
            val authorId = sticker.authorId
            if (authorId.isNullOrBlank()) {
                return false
            }
            return !(authorId in reportedAuthorIds || sticker.id in reportedStickerIds)
        }

        private fun shouldShowPack(
            pack: OnlineStickerPack,
            reportedPackIds: List<String>,
            reportedAuthorIds: List<String>
        ): Boolean {
            // A pack is hidden when it has no authorInfo, its author id is blank, its identifier
            // is reported, or its author is reported.
            val info = pack.authorInfo ?: return false
            val authorId = info.id
            if (authorId.isNullOrBlank()) {
                return false
            }
            return !(pack.identifier in reportedPackIds || authorId in reportedAuthorIds)
        }
    }
}
