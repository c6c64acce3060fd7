/*
 * Shows a tab of online stickers in a staggered grid: a newest block, a watching block, a popular
 * flag, then featured stickers with ad items placed every few rows. Sticker lists come from
 * FeaturedViewModel flows and pass through buildItemList, which splits them into those blocks.
 * They then go through one of two ad-insertion passes before reaching FeaturedAdapter. loadData
 * either re-filters the items already held and re-places their ads, or fetches anew and then
 * replaces or appends. The adapter is created in onCreate and outlives the view, while binding is
 * nulled in onDestroyView, so every UI touch goes through ?. on binding.
 */
package allelin

import adinfo.AdInfoFactory
import admanager.AdManager
import items.AdItem
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.mixinRxBus
import app.binding.StickerFeaturedBinding
import bus.TabEvent
import app.analytics.FeedAdHelper
import tab.fragment.TabFragment
import app.feeditem.FeedItem
import storage.KeyValueStore
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.store.ActivityLauncher
import app.blocklist.LocalStickerHelper
import logging.Logger2
import app.navigation.ContentOpener
import org.json.JSONObject
import app.config.RemoteConfigLoader

class StickerFeaturedFragment : TabFragment() {

    companion object {
        private const val TAG = "StickerFeaturedFragment"
        private const val AD_TAG = "featured_ad"
    }

    /**
     * Scoped to this fragment, so the ViewModel and its repository survive view recreation;
     * onViewCreated sets the repository endpoint before any load runs.
     */
    private val viewModel: FeaturedViewModel by viewModels()
    private var binding: StickerFeaturedBinding? = null
    /**
     * Created in onCreate rather than with the view, so its items persist while the fragment sits
     * in the back stack; loadData relies on that to re-render without fetching.
     */
    private lateinit var stickerFeaturedAdapter: FeaturedAdapter
    /**
     * Column count of the grid and the number of FeaturedStickerItems that make up one row in both
     * ad passes; onViewCreated sets it before setupRecycler reads it.
     */
    private var spanCount = 2

    // ============================================================
    // Filter helpers — remove stickers that should no longer be shown
    // ============================================================

    private fun removeDownloadedItems(items: MutableList<FeedItem<*>>) {
        // Ids stored under this key are treated as already downloaded and are dropped from the
        // feed.
        val downloadedIds = KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")
        val toRemove = items.filterIsInstance<FeaturedStickerItem>()
            .filter { item -> downloadedIds.contains(item.value.id) }
        // Only FeaturedStickerItems are matched, so the newest and watching blocks keep any
        // downloaded sticker they contain.
        items.removeAll(toRemove.toSet())
    }

    private fun removeInstalledItems(items: MutableList<FeedItem<*>>) {
        val installedIds = LocalStickerHelper.getReportedStickerIds()
        val toRemove = items.filterIsInstance<FeaturedStickerItem>()
            .filter { item -> installedIds.contains(item.value.id) }
        items.removeAll(toRemove.toSet())
    }

    private fun removeHiddenItems(items: MutableList<FeedItem<*>>) {
        // Applies both id filters to the same list in place; the order does not matter because
        // each only removes entries.
        removeInstalledItems(items)
        removeDownloadedItems(items)
    }

    // ============================================================
    // Ad item factory
    // ============================================================

    private fun createAdItem(faceCode: Int, position: Int): AdItem {
        // The placement code gets the position appended after '#', so two ads built with the same
        // faceCode but different positions get different codes.
        val adCode = "${FeedAdHelper.getPlacementCode("sticker_featured", faceCode)}#$position"
        // Throws NullPointerException when the factory returns null or an invalid info; both ad
        // passes call this inside runCatching, so such a throw makes them return their input
        // without ads.
        val adInfo = AdInfoFactory.create(adCode)?.takeIf { it.isValid() }!!
        Logger2.d(AD_TAG, "getAdItem: pid:$adCode")
        return AdItem(adInfo)
    }

    // ============================================================
    // Feed ad config from remote config
    // ============================================================

    /** Reads start/interval from the "sticker_featured" key in the remote feed ads JSON. */
    private fun readAdConfig(): Pair<Int, Int>? {
        // Any missing key, non-integer value or malformed JSON ends up as null here, and
        // insertAdsByConfig then returns its items unchanged.
        return runCatching {
            val conf = RemoteConfigLoader.getInstance().adFeedConf
            val obj = JSONObject(conf).getJSONObject("sticker_featured")
            obj.getInt("start") to obj.getInt("interval")
        }.getOrNull()
    }

    // ============================================================
    // Event subscriptions
    // ============================================================

    private fun subscribeEvents() {
        // Collect the initial sticker list from the ViewModel
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Shows the spinner while the first flow emission is pending; both catch and collect
            // turn it off again.
            binding?.refreshLayout?.isRefreshing = true
            binding?.refreshLayout?.setOnRefreshListener {
                loadData("onPull", true, isForceRefresh = true)
            }
            // Collection only runs while the view is resumed.
            viewModel.loadStickers()
                .catch { e ->
                    Logger2.e(TAG, "featured initial load error", e)
                    binding?.refreshLayout?.isRefreshing = false
                }
                .collect { stickers ->
                    binding?.refreshLayout?.isRefreshing = false
                    if (stickers == null) return@collect
                    // Skips the result when the adapter already holds items, for example after
                    // onResume's loadData has filled it, so this first load never overwrites newer
                    // content.
                    if (!stickerFeaturedAdapter.isEmpty()) return@collect
                    stickerFeaturedAdapter.removeItemSilently(4)
                    // allowPopular true yields the newest, watching and flag blocks, and the
                    // adapter content is then replaced as a whole, hence the full
                    // notifyDataSetChanged.
                    val items = buildItemList(stickers, allowPopular = true)
                    stickerFeaturedAdapter.clear()
                    stickerFeaturedAdapter.addAll(items)
                    stickerFeaturedAdapter.notifyDataSetChanged()
                }
        }

        // Listen to tab events (scroll to top, refresh)
        mixinRxBus { event: TabEvent ->
            when (event.code) {
                // Code 200 scrolls to the top and forces a fetch with the spinner; code 201 only
                // scrolls.
                200 -> {
                    binding?.recyclerView?.smoothScrollToPosition(0)
                    loadData("onPull", true, isForceRefresh = true)
                }
                201 -> {
                    binding?.recyclerView?.smoothScrollToPosition(0)
                }
            }
        }
    }

    // ============================================================
    // RecyclerView setup
    // ============================================================

    private fun setupRecycler() {
        val ui = binding ?: return
        // spanCount must already be set here, because the layout manager takes its column count
        // only at construction.
        ui.recyclerView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        stickerFeaturedAdapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onRetry() {
                // Retry after a failed page always fetches again, and as an append because
                // showThrobber is false.
                loadData("onLoadMore", false, isForceRefresh = true)
            }

            override fun onAction(type: Int) {
                when (type) {
                    // Action 1 leaves this tab for the default page; action 2 loads the next page
                    // as an append.
                    1 -> ActivityLauncher.openPage(
                        activity,
                        ActivityLauncher.defaultPage(),
                        true
                    )
                    2 -> loadData("onMoreShow", false, isForceRefresh = true)
                }
            }
        })
        ui.recyclerView.adapter = stickerFeaturedAdapter

        // The featured, watching and newest listeners all open the tapped sticker the same way and
        // log the same click event; they differ only in which block the tap came from.
        stickerFeaturedAdapter.featuredClickListener = { sticker ->
            ContentOpener.openStickerWithSize(
                requireActivity(), sticker.id, false, subtitle, sticker.isHD, sticker.anim
            )
            Analytics.logEvent(activity, "StickerList", "Online", "Item", "Click")
        }

        stickerFeaturedAdapter.watchingListener = { sticker ->
            ContentOpener.openStickerWithSize(
                requireActivity(), sticker.id, false, subtitle, sticker.isHD, sticker.anim
            )
            Analytics.logEvent(activity, "StickerList", "Online", "Item", "Click")
        }

        stickerFeaturedAdapter.newestListener = { sticker ->
            ContentOpener.openStickerWithSize(
                requireActivity(), sticker.id, false, subtitle, sticker.isHD, sticker.anim
            )
            Analytics.logEvent(activity, "StickerList", "Online", "Item", "Click")
        }
    }

    // ============================================================
    // Ad insertion strategies
    // ============================================================

    /**
     * Strategy 1: Insert ads from the cached feed ad config.
     * Counts the rows and ads already in the adapter, then returns the new sticker items
     * with AdItems inserted at the configured row interval.
     */
    private fun insertAdsByCache(stickerItems: List<FeedItem<*>>): List<FeedItem<*>> {
        // Continues the row count from what the adapter already holds, so the ads in an appended
        // page keep the same spacing as the earlier pages.
        return runCatching {
            // No cached config means no ads; the return leaves the function directly with the
            // input list.
            val adConfig = FeedAdHelper.readConfig("sticker_featured") ?: return stickerItems
            val interval = adConfig.interval

            val currentItems = stickerFeaturedAdapter.getItems()
            val result = ArrayList<FeedItem<*>>()
            val newest = ArrayList<FeedItem<*>>()
            val watching = ArrayList<FeedItem<*>>()
            val flags = ArrayList<FeedItem<*>>()
            val featured = ArrayList<FeedItem<*>>()
            val ads = ArrayList<FeedItem<*>>()
            // Starts at -1 so that after the scan it equals the number of existing ads minus one,
            // and the next created ad gets the next index.
            var adIndex = -1
            var position = 0
            var newRowCount = 0
            var currentRowStickerCount = 0

            // Count rows since the last ad in the current adapter items
            for (item in currentItems) {
                // Newest and watching blocks count as one row each, flags take no row, featured
                // stickers count one row per spanCount items, and an ad counts as a position but
                // resets the rows since the last ad.
                when (item) {
                    is NewestStickersItem -> {
                        newest.add(item)
                        position++
                        newRowCount++
                    }
                    is WatchingStickersItem -> {
                        watching.add(item)
                        position++
                        newRowCount++
                    }
                    is PopularFlagItem -> {
                        flags.add(item)
                    }
                    is FeaturedStickerItem -> {
                        featured.add(item)
                        currentRowStickerCount++
                        if (currentRowStickerCount == spanCount) {
                            position++
                            newRowCount++
                            currentRowStickerCount = 0
                        }
                    }
                    is AdItem -> {
                        adIndex++
                        ads.add(item)
                        position++
                        newRowCount = 0
                        currentRowStickerCount = 0
                    }
                }
            }

            // Now interleave the raw new stickers, inserting ads at configured intervals
            if (stickerItems.isEmpty()) return stickerItems

            // Only FeaturedStickerItems are copied into the result; any other item type in
            // stickerItems is left out.
            for (item in stickerItems) {
                if (item is FeaturedStickerItem) {
                    // Example with spanCount 2 and interval 3: the adapter ends with an ad
                    // followed by four stickers, so newRowCount is 2; the first two new stickers
                    // complete row 3, and the third new sticker is preceded by an ad.
                    if (newRowCount == interval) {
                        adIndex++
                        result.add(createAdItem(adIndex, position))
                        position++
                        newRowCount = 0
                        currentRowStickerCount = 0
                    }
                    result.add(item)
                    currentRowStickerCount++
                    if (currentRowStickerCount == spanCount) {
                        newRowCount++
                        position++
                        currentRowStickerCount = 0
                    }
                }
            }
            // On any throw, including from createAdItem, the failure is logged and the original
            // list is returned.
            result
        }.onFailure { e ->
            Logger2.e(TAG, "featured ad insert error!!!!", e)
        }.getOrDefault(stickerItems)
    }

    /**
     * Strategy 2: Insert ads from remote config (start/interval JSON).
     * Groups items by type, then inserts AdItems at the configured start and interval positions.
     */
    private fun insertAdsByConfig(stickerItems: List<FeedItem<*>>): List<FeedItem<*>> {
        // Unlike insertAdsByCache, this pass ignores the adapter and counts from the top of the
        // given list, so it suits full reloads and rebuilds.
        return runCatching {
            val config = readAdConfig() ?: return stickerItems
            val start = config.first
            val interval = config.second

            val result = ArrayList<FeedItem<*>>()
            val newest = ArrayList<FeedItem<*>>()
            val watching = ArrayList<FeedItem<*>>()
            val flags = ArrayList<FeedItem<*>>()
            val featured = ArrayList<FeedItem<*>>()

            // Group the given items
            for (item in stickerItems) {
                when (item) {
                    is NewestStickersItem -> newest.add(item)
                    is WatchingStickersItem -> watching.add(item)
                    is PopularFlagItem -> flags.add(item)
                    is FeaturedStickerItem -> featured.add(item)
                    else -> {}
                }
            }

            if (stickerItems.isEmpty()) return stickerItems

            var posIndex: Int
            var isFirstAdAdded: Boolean
            var countInRows: Int

            // Section 1: Newest stickers block
            if (start == 0) {
                result.add(createAdItem(0, start))
                posIndex = 1
                isFirstAdAdded = true
            } else {
                posIndex = 0
                isFirstAdAdded = false
            }
            result.addAll(newest)
            posIndex++

            // Section 2: Watching stickers block
            if (start == 1) {
                result.add(createAdItem(0, start))
                posIndex++
                countInRows = 0
                isFirstAdAdded = true
            } else {
                countInRows = 1
            }
            result.addAll(watching)
            posIndex++
            countInRows++

            // Section 3: Popular flag
            if (start == 2) {
                result.add(createAdItem(0, start))
                posIndex++
                countInRows = 0
                isFirstAdAdded = true
            }
            result.addAll(flags)

            // Section 4: Featured list
            if (featured.isEmpty()) return result

            var adIndex = 0
            var currentRowStickerCount = 0
            for (item in featured) {
                // Example with spanCount 2, start 3 and interval 2: the count enters at 2, the
                // first two stickers make row 3, the first ad goes before the third sticker at
                // position 3, and the next ad goes before the seventh sticker at position 6 with
                // index 1.
                if (!isFirstAdAdded && countInRows == start) {
                    result.add(createAdItem(0, posIndex))
                    posIndex++
                    countInRows = 0
                    currentRowStickerCount = 0
                    isFirstAdAdded = true
                }
                // Checked right after the first-ad branch, which has just reset the count to 0, so
                // the two ads are never placed back to back unless interval is 0.
                if (isFirstAdAdded && countInRows == interval) {
                    adIndex++
                    result.add(createAdItem(adIndex, posIndex))
                    posIndex++
                    countInRows = 0
                    currentRowStickerCount = 0
                }
                result.add(item)
                currentRowStickerCount++
                if (currentRowStickerCount == spanCount) {
                    countInRows++
                    posIndex++
                    currentRowStickerCount = 0
                }
            }
            result
        }.onFailure { e ->
            Logger2.e(TAG, "featured ad insert error!!!!", e)
        }.getOrDefault(stickerItems)
    }

    // ============================================================
    // Data loading orchestration
    // ============================================================

    private fun loadData(reason: String, showThrobber: Boolean, isForceRefresh: Boolean) {
        // If not forcing refresh, try to re-render from existing adapter items first
        if (!isForceRefresh) {
            // A non-forced call with items present re-renders locally and returns without any
            // fetch; this is the onResume path after the first load.
            val existing = stickerFeaturedAdapter.getItems()
            if (existing.isNotEmpty()) {
                removeHiddenItems(stickerFeaturedAdapter.getItems())
                // onStop removed the ads, so they are placed again from the remote config over the
                // filtered list.
                rebuildAdItems()
                stickerFeaturedAdapter.notifyDataSetChanged()
                return
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            if (showThrobber) binding?.refreshLayout?.isRefreshing = true
            // Runs before the fetch so the adapter's footer state changes at once.
            stickerFeaturedAdapter.removeItemSilently(2)

            viewModel.fetchStickers(isForceRefresh, showThrobber, reason)
                .catch { stopRefreshing() }
                .collect { result ->
                    if (result == null) { stopRefreshing(); return@collect }

                    // The pair carries the stickers and a flag that picks the footer state applied
                    // once they arrive.
                    val stickers = result.first
                    val needTrim = result.second

                    // Skip stickers that are already downloaded or in the local id set
                    val installedIds = LocalStickerHelper.getReportedStickerIds()
                    val downloadedIds = KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")
                    // Applies the same two id sets as removeHiddenItems, but to the raw stickers,
                    // so hidden ids are also kept out of the newest and watching blocks.
                    val filtered = stickers.filterNot { s ->
                        downloadedIds.contains(s.id) || installedIds.contains(s.id)
                    }

                    binding?.refreshLayout?.isRefreshing = false
                    stickerFeaturedAdapter.removeItemSilently(if (needTrim) 1 else 4)

                    // showThrobber also picks replace versus append: pulls, tab refreshes and
                    // resumes rebuild every block, while paging calls append featured stickers
                    // only.
                    if (showThrobber) {
                        // Full reload: build fresh items and replace the adapter content
                        val items = buildItemList(filtered, allowPopular = true)
                        stickerFeaturedAdapter.clear()
                        // A full list starts from row zero, so ads come from the remote
                        // start/interval config rather than the cached one.
                        val withAds = insertAdsByConfig(items)
                        stickerFeaturedAdapter.addAll(withAds)
                        stickerFeaturedAdapter.notifyDataChanged()
                    } else {
                        // Incremental load: append new items to existing adapter
                        val newItems = buildItemList(filtered, allowPopular = false)
                        // Appended stickers continue the existing row count through the cached
                        // config.
                        val withAds = insertAdsByCache(newItems)
                        stickerFeaturedAdapter.addAll(withAds)
                        stickerFeaturedAdapter.addItemsQuietly(newItems)
                    }
                }
        }
    }

    private fun stopRefreshing() {
        // Does nothing once the view is destroyed; the footer state depends on whether anything is
        // loaded.
        if (binding != null) {
            binding?.refreshLayout?.isRefreshing = false
            stickerFeaturedAdapter.removeItemSilently(
                if (stickerFeaturedAdapter.isEmpty()) 0 else 3
            )
        }
    }

    // ============================================================
    // Ad rebuild helpers
    // ============================================================

    private fun clearAdItems() {
        // Replaces the adapter content with the same items minus ads; any exception is swallowed
        // and the content is left as it was.
        try {
            val filtered = stickerFeaturedAdapter.getItems().toMutableList()
            filtered.removeAll { it is AdItem }
            stickerFeaturedAdapter.clear()
            stickerFeaturedAdapter.addAll(filtered)
            stickerFeaturedAdapter.notifyDataChanged()
        } catch (e: Exception) {
            // ignored: ads are simply kept when the list cannot be rebuilt
        }
    }

    private fun rebuildAdItems() {
        val current = stickerFeaturedAdapter.getItems().toMutableList()
        var i = current.size - 1
        // Walks backwards so removeAt does not shift the indices still to be visited.
        while (i >= 0) {
            if (current[i] is AdItem) current.removeAt(i)
            i--
        }
        // The adapter's own ad state is cleared before the list is reinserted; no notify follows
        // here, so callers such as loadData must notify afterwards.
        stickerFeaturedAdapter.clearAds()
        stickerFeaturedAdapter.clear()
        val withAds = insertAdsByConfig(current)
        stickerFeaturedAdapter.addAll(withAds)
    }

    // ============================================================
    // Item building
    // ============================================================

    private fun buildItemList(stickers: List<OnlineSticker>, allowPopular: Boolean): List<FeedItem<*>> {
        // Example with 20 stickers: indices 0–5 go to newest, 6–11 to watching, the flag gets
        // showAll true and indices 12–19 become eight featured items; with 10 stickers watching
        // holds four and there are no featured items.
        if (allowPopular) {
            // Featured items are added only when more than 12 stickers exist, and the flag
            // receives the same boolean.
            val showAll = stickers.size > 12
            val items = ArrayList<FeedItem<*>>()
            val newest = stickers.filterIndexed { idx, _ -> idx < 6 }
            items.add(NewestStickersItem(newest))
            val watching = stickers.filterIndexed { idx, _ -> idx in 6..11 }
            items.add(WatchingStickersItem(WatchingPage(watching)))
            items.add(PopularFlagItem(showAll))
            if (showAll) {
                val featured = stickers.filterIndexed { idx, _ -> idx in 12 until stickers.size }
                items += featured.map { FeaturedStickerItem(it) }
            }
            return items
        }
        val items = ArrayList<FeedItem<*>>()
        // Appended pages carry featured stickers only, so the blocks at the top are never
        // repeated.
        items += stickers.map { FeaturedStickerItem(it) }
        return items
    }

    // ============================================================
    // Fragment lifecycle
    // ============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stickerFeaturedAdapter = FeaturedAdapter(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return StickerFeaturedBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures while tearing down the adapter are ignored; the load-more listener is removed
        // so retry and action callbacks no longer run.
        runCatching {
            stickerFeaturedAdapter.clear()
            stickerFeaturedAdapter.notifyDataChanged()
            stickerFeaturedAdapter.setLoadMoreListener(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines and listeners that outlive the view see null here and skip their UI updates.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pauses the adapter's ads while hidden; onResume resumes them.
        stickerFeaturedAdapter.pauseAds()
    }

    override fun onResume() {
        super.onResume()
        // Requests the ad info for this code each time the tab resumes, before the list is
        // reloaded.
        AdManager.getInstance().loadInfo(AdInfoFactory.create("sdb1"))
        stickerFeaturedAdapter.resumeAds()
        // An empty adapter means no data yet, so loadData fetches; otherwise it re-filters and
        // re-adds ads locally.
        val action = if (stickerFeaturedAdapter.isEmpty()) "FirstIn" else "onResume"
        loadData(action, true, false)
    }

    override fun onStop() {
        super.onStop()
        // Ads are removed on every stop and placed again by loadData on the next resume.
        clearAdItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stickerFeaturedAdapter.roundedCorners =
            RemoteConfigLoader.getInstance().isFeaturedStickerNoPadding

        val tab = this.tab
        // uiStyle 103 gives a three-column grid; every other style or a missing tab gives two.
        spanCount = if (tab != null && tab.uiStyle == 103) 3 else 2
        val repo = viewModel.repository
        // The endpoint must be set before setupRecycler and subscribeEvents, because both can
        // start fetches; without a tab URL the fixed default path is used.
        repo.endpoint = this.tab?.url ?: "/r/s/tabs/hds"
        setupRecycler()
        subscribeEvents()
    }
}
