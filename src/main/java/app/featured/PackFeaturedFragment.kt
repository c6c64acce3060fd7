package app.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adinfo.AdInfoFactory
import admanager.AdManager
import app.analytics.FeedAdHelper
import app.config.RemoteConfigLoader
import app.binding.PackFeaturedBinding
import items.AdItem
import app.feeditem.FeedItem
import logging.Logger2
import app.navigation.ContentOpener
import app.sticker2.UGCPackHelper
import storage.KeyValueStore
import app.store.ActivityLauncher
import analytics.Analytics
import com.bratelio.sticker.feed.BaseViewHolder.LoadMoreListener
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.mixinRxBus
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONObject
import tab.fragment.TabFragment

/**
 * Shows the featured sticker packs tab: a header of leading packs, a popularity row, individual
 * pack rows, paging through a footer and feed ads placed from remote config.
 */
class PackFeaturedFragment : TabFragment() {

    /**
     * Created in onCreate and kept until onDestroy, so its items outlive the view; onResume relies
     * on this to redraw without a network request.
     */
    private lateinit var packFeaturedAdapter: FeaturedPacksAdapter
    private val viewModel: PackFeaturedViewModel by viewModels()

    /**
     * Set to null in onDestroyView, so every use after the view is gone goes through a safe call
     * and does nothing.
     */
    private var binding: PackFeaturedBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packFeaturedAdapter = FeaturedPacksAdapter(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PackFeaturedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repository is set up before setupList and initData so that the first requests
        // already use this tab's endpoint; without a tab it falls back to a fixed path and hasMore
        // starts as false.
        viewModel.repository.apply {
            endpointPath = tab?.url ?: "/r/p/tabs/hds"
            hasMore = tab?.isAnim ?: false
        }
        setupList()
        initData()
    }

    /**
     * Empties the adapter and drops the load-more listener, whose anonymous object holds this
     * fragment; any exception here is swallowed by runCatching.
     */
    override fun onDestroy() {
        super.onDestroy()
        runCatching {
            packFeaturedAdapter.clear()
            packFeaturedAdapter.notifyDataChanged()
            packFeaturedAdapter.setLoadMoreListener(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        packFeaturedAdapter.pauseAds()
    }

    override fun onResume() {
        super.onResume()
        // This call is not forced, so when the adapter already has items it only filters and
        // re-places ads locally. It fetches only when the list is empty.
        loadData(FETCH_LABEL_FIRST_IN, isFirstLoad = true, forceRefresh = false)
        packFeaturedAdapter.resumeAds()
        AdManager.getInstance().preload(AdInfoFactory.create("pdb1"))
    }

    override fun onStop() {
        super.onStop()
        // Ads are stripped when the fragment stops. On the next onResume the list is non-empty, so
        // loadData's local path reinserts them through refreshAdPositions.
        clearAdsFromAdapter()
    }

    private fun initData() {
        // launchWhenResumed suspends the collection while the view lifecycle is below RESUMED.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            binding?.refreshContainer?.isRefreshing = true
            viewModel.loadOnlinePackListSimple().collect {
                // The refresh listener is attached again on each emission, the same one setupList
                // attaches.
                binding?.refreshContainer?.setOnRefreshListener(::onPullToRefresh)
                if (!it.isNullOrEmpty()) {
                    // A cached result is only shown while the adapter is empty; once loadData has
                    // filled it, later emissions here are ignored. Unlike the first-load path in
                    // loadData, no ads are inserted.
                    if (!packFeaturedAdapter.isEmpty()) return@collect

                    packFeaturedAdapter.removeItemSilently(4)
                    val items = buildOnlineItems(it, true)
                    packFeaturedAdapter.clear()
                    packFeaturedAdapter.addAll(items)
                    packFeaturedAdapter.notifyDataSetChanged()
                }
            }
        }
        // Bus code 100 scrolls to the top and forces a full first-load fetch, the same as a pull
        // to refresh.
        mixinRxBus {
            if (it.getCode() == 100) {
                binding?.contentRv?.smoothScrollToPosition(0)
                loadData(FETCH_LABEL_ON_PULL, isFirstLoad = true, forceRefresh = true)
            }
        }
    }

    private fun setupList() {

        // Without a binding, no listener, adapter or layout manager is attached.
        val safeBinding = binding ?: return

        packFeaturedAdapter.setLoadMoreListener(object : LoadMoreListener {
            override fun onAction(action: Int) {
                // Action 2 requests the next page, action 3 logs that the footer was shown, and
                // action 1 opens the market and logs a click.
                when (action) {
                    2 -> {
                        loadData(FETCH_LABEL_MORE_SHOW, isFirstLoad = false, forceRefresh = true)
                    }
                    3 -> {
                        Analytics.logFooterEvent(context, "Footer", Analytics.buildParams("portal", "PackList"), "GP", "Show");
                    }
                    1 -> {
                        ActivityLauncher.openMarket(context, ActivityLauncher.getMarketTarget(), true)
                        Analytics.logFooterEvent(context, "Footer", Analytics.buildParams("portal", "PackList"), "GP", "Click");
                    }
                }
            }

            override fun onRetry() {
                loadData(FETCH_LABEL_CLICK_LOAD_MORE, isFirstLoad = false, forceRefresh = true)
            }
        })

        safeBinding.contentRv.adapter = packFeaturedAdapter
        safeBinding.contentRv.layoutManager = LinearLayoutManager(requireContext())

        safeBinding.refreshContainer.setOnRefreshListener(::onPullToRefresh)

        // Both callbacks open the pack with the same source label and log the same click event.
        packFeaturedAdapter.openPackCallback = { pack ->
            ContentOpener.openPackObject(activity, pack, "hd")
            Analytics.logItemEvent(activity, "Packs", "Online", "Item", "Click")
        }

        packFeaturedAdapter.selectPackCallback = { pack ->
            ContentOpener.openPackObject(activity, pack, "hd")
            Analytics.logItemEvent(activity, "Packs", "Online", "Item", "Click")
        }
    }

    private fun onPullToRefresh() {
        loadData(FETCH_LABEL_ON_PULL, isFirstLoad = true, forceRefresh = true)
    }

    /**
     * Places ads in an appended page so that the count continues from the adapter's current
     * contents; it must run before the page is added. Example: interval 4 and first ad at index 3
     * means itemCounter starts at 3, so ads follow items 1 and 5 of the page. Ad indexes start
     * from adCount+1+packsCount plus adIndex, which grows once per item.
     */
    private fun insertAdsByInterval(items: List<FeedItem<*>>): List<FeedItem<*>> {
        var adIndex = 0
        try {
            // With no config the page is returned unchanged; an interval of 0 makes the modulo
            // throw, which the catch turns into the same result.
            val pair = readFeaturedConfig() ?: return items
            val interval = pair.second
            val adapterList = packFeaturedAdapter.getItems()
            if (adapterList.isEmpty()) return items
            var start = -1
            var adCount = 0
            var packsCount = 0
            adapterList.forEachIndexed { index, feedItem ->
                when (feedItem) {
                    is AdItem -> {
                        if (start == -1) start = index
                        adCount++
                    }
                    is OnlineStickerPackItem -> {
                        packsCount++
                    }
                    else -> Unit
                }
            }
            var itemCounter = if (start == -1) 0 else start
            var adCounter = adCount + 1 + packsCount
            return ArrayList<FeedItem<*>>().apply {
                items.forEach {
                    add(it)
                    itemCounter++
                    if (itemCounter % interval == 0) {
                        add(createFeaturedAd(3, adCounter + 1 + adIndex))
                        adCounter++
                    }
                    adIndex++
                }
            }
        } catch (e: Throwable) {
            Logger2.error("PackFeaturedFragment", "featured ad insert error!!!!", e)
            return items
        }
    }

    /**
     * Rebuilds a first-load list in this order: an optional leading ad, the headers, an optional
     * ad after the headers, the popular items, then the packs. Items of any other type, including
     * existing ads, are dropped. Example: start 3, interval 2 and five packs give header, popular,
     * p1, p2, ad0, p3, p4, ad1, p5.
     */
    private fun insertAdsAroundPacks(items: List<FeedItem<*>>): List<FeedItem<*>> {
        try {
            val pair = readFeaturedConfig() ?: return items
            val result = ArrayList<FeedItem<*>>()
            val start = pair.first
            val interval = pair.second
            val headers = ArrayList<FeedItem<*>>()
            val popularItems = ArrayList<FeedItem<*>>()
            val packItems = ArrayList<FeedItem<*>>()
            items.forEach {
                when (it) {
                    is OnlineStickerPackItem -> packItems.add(it)
                    is PopularVisibilityItem -> popularItems.add(it)
                    is OnlinePacksHeaderItem -> headers.add(it)
                }
            }
            var contentAddIndex = 0
            var needStartAd = false
            // For start 0 the leading ad counts as the start ad, and counterContent begins at 1
            // below, so the first interval ad comes after interval-1 packs.
            if (start == 0) {
                result.add(createFeaturedAd(0, 0))
                contentAddIndex = 1
                needStartAd = true
            }
            result.addAll(headers)
            contentAddIndex++
            var counterContent: Int
            // If start is 1 but there is no header, no ad is added here; the pack loop then puts
            // the start ad before the first pack.
            if (headers.isNotEmpty() && start == 1) {
                result.add(createFeaturedAd(0, 1))
                contentAddIndex++
                counterContent = 0
                needStartAd = true
            } else {
                counterContent = 1
            }
            result.addAll(popularItems)
            // contentAddIndex counts positions for ad codes but skips the popular items, so codes
            // and list indexes differ.
            if (packItems.isNotEmpty()) {
                var packCount = 0
                var adGroup = 0
                packItems.forEach { feedItem ->
                    packCount++
                    if (!needStartAd && packCount == start) {
                        result.add(createFeaturedAd(0, contentAddIndex))
                        contentAddIndex++
                        counterContent = 0
                        needStartAd = true
                    }
                    if (needStartAd && counterContent == interval) {
                        adGroup++
                        result.add(createFeaturedAd(adGroup, contentAddIndex))
                        contentAddIndex++
                        counterContent = 0
                    }
                    result.add(feedItem)
                    contentAddIndex++
                    counterContent++
                }
            }
            return result
        } catch (e: Throwable) {
            Logger2.error("PackFeaturedFragment", "featured ad insert error!!!!", e)
            return items
        }
    }

    /**
     * Any failure, such as a missing config, bad JSON or an absent key, yields null. Callers then
     * leave their list without ads.
     */
    private fun readFeaturedConfig(): Pair<Int, Int>? {
        return runCatching {
            val jsonString = RemoteConfigLoader.getInstance().getAdFeedConf()
            val featuredObj = JSONObject(jsonString).getJSONObject("pack_featured")
            Pair(featuredObj.getInt("start"), featuredObj.getInt("interval"))
        }.getOrNull()
    }

    /**
     * If the factory returns null or an invalid AdInfo, the !! throws. Both insert methods catch
     * Throwable and return their input, so one unavailable placement cancels all ad insertion for
     * that pass.
     */
    private fun createFeaturedAd(placementId: Int, index: Int): AdItem {
        val placementCode = FeedAdHelper.getPlacementCode("pack_featured", placementId) + "#" + index
        Logger2.debug("feature_ad", "getFeedAdItem: $placementCode")
        val adInfo = AdInfoFactory.create(placementCode)?.takeIf { it.isValid() }
        return AdItem(adInfo!!)
    }

    private fun loadData(fetchSource: String, isFirstLoad: Boolean, forceRefresh: Boolean) {
        // The local path skips the network: it drops reported or downloaded packs, re-places ads
        // and notifies, all on the existing items.
        if (!forceRefresh && packFeaturedAdapter.getItems().isNotEmpty()) {
            val items = packFeaturedAdapter.getItems()
            removeReportedPacks(items)
            refreshAdPositions()
            packFeaturedAdapter.notifyDataChanged()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The spinner is shown only for first loads; paging uses the footer state.
            binding?.refreshContainer?.isRefreshing = isFirstLoad
            packFeaturedAdapter.removeItemSilently(2)
            viewModel.loadOnlinePackListWithHasMore(forceRefresh, isFirstLoad, fetchSource)
                .catch { _ ->
                    updateRefreshState()
                }.collect {

                    // A null emission is handled like an error: the footer is updated and the
                    // spinner is stopped.
                    it ?: return@collect updateRefreshState()
                    val packPair = it
                    val pkList = packPair.first
                    val hasMore = packPair.second

                    // The footer code depends on whether more pages remain.
                    packFeaturedAdapter.removeItemSilently(if (hasMore) 1 else 4)
                    binding?.refreshContainer?.isRefreshing = false

                    // An empty first page leaves the current items in place and only redraws.
                    if (isFirstLoad) {
                        if (pkList.isEmpty()) {
                            packFeaturedAdapter.notifyDataSetChanged()
                            return@collect
                        }
                    }

                    // Packs whose identifier is in the reported list are removed; a null
                    // identifier is compared as an empty string.
                    val reportPackIds = KeyValueStore.getDefault().getStringArray("report_pack_ids")
                    val filteredList = pkList.filter {
                        val identifier = it.getIdentifier() ?: ""
                        (identifier !in reportPackIds)
                    }

                    // A first load replaces all content with the header layout and start/interval
                    // ads.
                    if (isFirstLoad) {
                        val items = buildOnlineItems(filteredList, true)
                        packFeaturedAdapter.clear()
                        packFeaturedAdapter.addAll(insertAdsAroundPacks(items))
                        packFeaturedAdapter.notifyDataSetChanged()

                    } else {
                        val items = buildOnlineItems(filteredList, false)
                        // insertAdsByInterval reads the adapter before this page is added, so its
                        // counts cover only earlier pages.
                        val adsItems = insertAdsByInterval(items)
                        packFeaturedAdapter.addAll(adsItems)
                        packFeaturedAdapter.addItemsQuietly(items)
                    }
                }
        }
    }

    /**
     * Rebuilds the adapter without any AdItem; failures are swallowed by runCatching.
     */
    private fun clearAdsFromAdapter() {
        runCatching {
            val items = packFeaturedAdapter.getItems().toMutableList()
            items.removeAll { it is AdItem }

            packFeaturedAdapter.clear()
            packFeaturedAdapter.addAll(items)
            packFeaturedAdapter.notifyDataChanged()
        }
    }
    /**
     * Strips ads and lays the list out again with first-load rules, so any item other than a
     * header, popular or pack item is dropped. The caller does the notify.
     */
    private fun refreshAdPositions() {
        val items = packFeaturedAdapter.getItems().toMutableList()
        items.removeAll { it is AdItem }
        packFeaturedAdapter.clear()
        packFeaturedAdapter.addAll(insertAdsAroundPacks(items))
    }
    /**
     * Removes pack items whose identifier is reported or already downloaded; pack items with a
     * null value are kept.
     */
    private fun removeReportedPacks(items: MutableList<FeedItem<*>>) {
        val reportPackIds = KeyValueStore.getDefault().getStringArray("report_pack_ids")
        val listToRemove = mutableListOf<FeedItem<*>>()
        val downloadedPacks = UGCPackHelper.getDownloadedPacks()

        items.forEach {
            if (it is OnlineStickerPackItem) {
                val pack = it.value ?: return@forEach
                val id = pack.getIdentifier()
                if (id in reportPackIds || id in downloadedPacks) {
                    listToRemove.add(it)
                }
            }
        }
        items.removeAll(listToRemove)
    }

    private fun updateRefreshState() {
        // The code passed depends on whether the list has content: 0 for an empty list, 3
        // otherwise.
        if (packFeaturedAdapter.isEmpty()) {
            packFeaturedAdapter.removeItemSilently(0)
        } else {
            packFeaturedAdapter.removeItemSilently(3)
        }
        binding?.refreshContainer?.isRefreshing = false
    }

    /**
     * On first load the first six packs go into one header item, followed by a popularity marker
     * and the rest as single rows. For example, 10 packs give a header of 6, the marker and 4
     * rows; 4 packs give a header of 4 and no rows. Later pages become plain rows.
     */
    private fun buildOnlineItems(items: List<OnlineStickerPack>, isFirstLoad: Boolean): List<FeedItem<*>> {
        val feedItems = mutableListOf<FeedItem<*>>()
        if (isFirstLoad) {
            feedItems.add(OnlinePacksHeaderItem(items.filterIndexed { index, _ -> index < 6 }))
            feedItems.add(PopularVisibilityItem(true))
            feedItems.addAll(items.filterIndexed { index, _ -> index >= 6 }.map (::OnlineStickerPackItem))

        } else {
            feedItems.addAll(items.map (::OnlineStickerPackItem))
        }
        return feedItems
    }

    /**
     * These labels are passed to the view model as the fetch source of each request.
     */
    companion object {
        private const val FETCH_LABEL_FIRST_IN = "FirstIn"
        private const val FETCH_LABEL_ON_PULL = "onPull"
        private const val FETCH_LABEL_MORE_SHOW = "onMoreShow"
        private const val FETCH_LABEL_CLICK_LOAD_MORE = "OnMoreClick"
    }
}
