/*
 * Shows the related-packs list of a pack detail screen: local packs, online packs and feed ads in
 * one RecyclerView list. The setters (setLocalPacks, setOnlinePacks, setPreviewPacks,
 * filterReportedPacks) rewrite the shared items list and call notifyDataSetChanged. bindItem then
 * sends each item to a card binder or to the ad loader. A remote switch picks one of two card
 * layouts, both when a holder is created and when it is bound. Ad callbacks only take effect
 * between onResume and onPause, and clear() unregisters listeners and cleans ad wrappers before
 * emptying the list.
 */
package sticker.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ads.BaseAdListener
import app.ads.NoopAdListener
import app.analytics.FeedAdHelper
import app.binding.PackCardBinding
import app.binding.RelatedPackABinding
import app.blocklist.UserFollowHelper
import app.config.RemoteSwitch
import app.feeditem.FeedItem
import app.feeditem.IntFeedItem
import app.ui.ImageLoader
import app.ui.StringUtils
import ads.request.AdInfo
import ads.request.AdWrapper
import model.WaPack
import com.calrolin.common.utils.ThreadUtils
import com.style.personal.R
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import admanager.AdManager
import adtype.AdTypes
import adcleaner.AdCleaner
import app.util.ClickGuard
import items.AdItem
import logging.Logger2
import analytics.Analytics
import core.AppContext
import storage.KeyValueStore
import aderror.AdError2

class PackDetailAdapter2(layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {
    /**
     * Keeps every listener passed to AdManager.loadAd so cancelAdRequests can unregister them
     * later. It grows by one per started load until that call.
     */
    private val adCallbacks = HashSet<BaseAdListener>()
    /**
     * Placement ids already logged as a "Load" event, so each pid is reported once until clear()
     * empties this list.
     */
    private val reportedAdIds = mutableListOf<String>()
    /**
     * Starts false, so ad callbacks that arrive before the first onResume, or after onPause, are
     * ignored by checkIsCurrent.
     */
    private val adActive = AtomicBoolean(false)

    private var onLocalPackClick: ((WaPack) -> Unit)? = null
    private var onOnlinePackClick: ((OnlineStickerPack) -> Unit)? = null

    private var firstHeaderView: View? = null
    private var secondHeaderView: View? = null


    fun setFirstHeaderView(view: View) {
        firstHeaderView = view
        footer = IntFeedItem(BaseListAdapter.footerType)
    }
    fun setSecondHeaderView(view: View) {
        secondHeaderView = view
        header = IntFeedItem(BaseListAdapter.headerType)
    }

    override fun createFooterViewHolder(inflater: LayoutInflater?, group: ViewGroup?): RecyclerView.ViewHolder {
        return BaseViewHolder(firstHeaderView).also { setFullSpan2(it) }
    }
    override fun createHeaderViewHolder(inflater: LayoutInflater?, group: ViewGroup?): RecyclerView.ViewHolder {
        return BaseViewHolder(secondHeaderView).also { setFullSpan2(it) }
    }

    /**
     * Every holder created here is made full span. Both pack item kinds share the same
     * PackViewHolder layout, so the card style depends only on the remote switch.
     */
    override fun createOtherViewHolder(
        inflater: LayoutInflater?,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        if (OnlineStickerPackItem.isViewType(viewType)) {
            return PackViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    PackViewHolder.getLayoutId(), parent, false
                )
            ).also { setFullSpan2(it) }
        }
        if (PackItem.isViewType(viewType)) {
            return PackViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    PackViewHolder.getLayoutId(), parent, false
                )
            ).also { setFullSpan2(it) }
        }
        if (AdTypes.isAdType(viewType)) {
            // Ad holders inflate with the passed inflater, which must therefore be non-null for ad
            // view types.
            return AdContainerHolder(inflater!!.inflate(R.layout.feed_ad_viewholder, parent, false)).also { setFullSpan2(it) }
        }
        return super.createOtherViewHolder(inflater, parent, viewType)
    }

    /**
     * Pack items are routed by holder type, item type and the style switch. Ads start loading
     * lazily, on the first bind of an item that is not yet loaded. Anything else goes to the base
     * adapter.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, f: FeedItem<*>?) {
        if (holder is PackViewHolder && f is OnlineStickerPackItem) {
            if (PackViewHolder.isRelatedStyle()) {
                bindOnlinePack(holder, f)
            } else {
                bindOnlinePackLegacy(holder, f)
            }
            return
        }
        if (holder is PackViewHolder && f is PackItem) {
            if (PackViewHolder.isRelatedStyle()) {
                bindLocalPack(holder, f)
            } else {
                bindLocalPackLegacy(holder, f)
            }
            return
        }
        if (f is AdItem) {
            val hasFailed = f.getBooleanExtra("ad_failed", false)
            if (hasFailed) {
                f.isLoading()
            }
            if (!f.isLoaded()) {
                val adInfo = f.getInfo()
                val pid = adInfo.getPid()
                // Example: two ad items with the same pid log one "Load" event, even though both
                // still call startAdLoad.
                if (!reportedAdIds.contains(pid)) {
                    reportedAdIds.add(pid)
                    Analytics.logEvent(AppContext.getContext(), "PackRelated", "Feed", "Ad", "Load")
                }
                startAdLoad(f)
            }
            // The wrapper is bound even before loading finishes. When onAdLoaded later sets it,
            // notifyItemChangedFor makes this branch run again with the filled wrapper.
            if (holder is AdContainerHolder) {
                holder.bindAd(f.getWrapper())
            }
            return
        }
        super.bindItem(holder, f)
    }

    private fun bindLocalPackLegacy(holder: PackViewHolder, item: PackItem) {
        val pack = item.pack
        val binding = holder.binding
        // If the switch changed after the holder was created, the binding is the other type and
        // the card is left unbound instead of failing the cast.
        if (binding !is PackCardBinding) return
        binding.numDownload.visibility = View.INVISIBLE
        binding.icDownload.visibility = View.INVISIBLE
        holder.itemView.setOnClickListener {
            if (ClickGuard.isTooFast(it)) return@setOnClickListener
            onLocalPackClick?.invoke(pack)
        }
        binding.title.text = pack.name
        binding.stickerCount.text = "${pack.stickers.size}+"
        pack.stickers?.takeIf { it.isNotEmpty() }?.let {
            it.firstOrNull()?.let {
                var position = 0
                pack.stickers.forEach {
                    when (position++) {
                        0 -> ImageLoader.loadUrl(binding.img1, "file://${it.path}")
                        1 -> ImageLoader.loadUrl(binding.img2, "file://${it.path}")
                        2 -> ImageLoader.loadUrl(binding.img3, "file://${it.path}")
                        3 -> ImageLoader.loadUrl(binding.img4, "file://${it.path}")
                    }
                }
            }
        }
    }

    private fun bindLocalPack(holder: PackViewHolder, item: PackItem) {
        val pack = item.pack
        val binding = holder.binding
        if (binding !is RelatedPackABinding) return
        // The index counts pack items only, so ads placed before or between packs do not shift
        // which cards fall in the range 0..2.
        val isFireFlag = indexOfPack(item) in 0..2
        ClickGuard.setVisible(binding.fireFlag, !isFireFlag)
        holder.itemView.setOnClickListener {
            if (ClickGuard.isTooFast(it)) return@setOnClickListener
            onLocalPackClick?.invoke(pack)
        }
        binding.title.text = pack.name
        binding.author.text = pack.publisher
        binding.stickerCount.text = "${pack.stickers.size} stickers"
        pack.stickers?.takeIf { it.isNotEmpty() }?.let {
            it.firstOrNull()?.let {
                // Only the first sticker is shown as the thumbnail in this style.
                ImageLoader.loadUrl(binding.thumb, "file://${it.path}")
            }
        }
    }

    private fun bindOnlinePackLegacy(holder: PackViewHolder, item: OnlineStickerPackItem) {
        val pack = item.pack
        val binding = holder.binding
        if (binding !is PackCardBinding) return
        binding.title.text = pack.name
        pack.stickers.let {
            binding.stickerCount.text = "${it.size}+"
            binding.numDownload.visibility = View.VISIBLE
            binding.icDownload.visibility = View.VISIBLE
            // The download count and its icon are shown only for online packs. The local legacy
            // binder hides them, which matters because holders are recycled between both kinds.
            binding.numDownload.text = "${pack.getdCount()}"
            holder.itemView.setOnClickListener {
                if (ClickGuard.isTooFast(it)) return@setOnClickListener
                onOnlinePackClick?.invoke(pack)
            }
            // Same four-slot fill as the local legacy card, but using each sticker's remote
            // original URL.
            var position = 0
            it.forEach {
                when (position++) {
                    0 -> ImageLoader.loadUrl(binding.img1, it.original)
                    1 -> ImageLoader.loadUrl(binding.img2, it.original)
                    2 -> ImageLoader.loadUrl(binding.img3, it.original)
                    3 -> ImageLoader.loadUrl(binding.img4, it.original)
                }
            }
        }
    }

    private fun bindOnlinePack(holder: PackViewHolder, item: OnlineStickerPackItem) {
        val pack = item.pack
        val binding = holder.binding
        if (binding !is RelatedPackABinding) return
        val isFireFlag = indexOfPack(item) in 0..2
        ClickGuard.setVisible(binding.fireFlag, !isFireFlag)
        binding.title.text = pack.name
        binding.author.text = pack.authorInfo.getName()
        binding.stickerCount.text = "${pack.stickers.size} stickers"
        // The related style uses the pack's tray image rather than a sticker image.
        ImageLoader.loadUrl(binding.thumb, pack.getTrayImageFile())
        holder.itemView.setOnClickListener {
            if (ClickGuard.isTooFast(it)) return@setOnClickListener
            onOnlinePackClick?.invoke(pack)
        }
    }

    // Position of the item among the pack items only (local and online)
    private fun indexOfPack(item: FeedItem<*>) : Int {
        // Filters the whole list on each call, so the cost grows with the list size. Example: for
        // [ad, online A, online B, local C], local C gets 2. An item that is not found gives -1.
        return items
            .filter { it is PackItem || it is OnlineStickerPackItem }
            .indexOf(item)
    }

    /**
     * The isLoading check stops repeated binds of the same item from starting duplicate requests.
     * The pid is captured so the listener can ignore results for other placements.
     */
    private fun startAdLoad(adItem: AdItem) {
        if (adItem.isLoading()) return
        adItem.markLoading()
        Logger2.d("PackDetail2Adapter", "doStartLoadAd: ${adItem.getInfo().getPid()}")
        val pid = adItem.getInfo().getPid()
        val adListener = object : NoopAdListener() {

            private fun checkIsCurrent(adInfo: AdInfo) : Boolean {
                Logger2.d("PackDetail2Adapter", "checkIsCurrent: $pid <##> ${adInfo.getPid()}")
                // A result counts only while the adapter is active and the callback's pid matches
                // the one this listener was created for.
                return adActive.get() && StringUtils.textEquals(pid, adInfo.getPid())
            }

            override fun onAdImpression(adWrapper: AdWrapper) {
                Logger2.d("PackDetail2Adapter", "onAdImpression: ${adWrapper.getPid()}")
            }

            override fun onAdLoadFailed(adInfo: AdInfo, isCache: Boolean, error: AdError2) {
                if (!checkIsCurrent(adInfo)) return
                // Failure handling runs at most once per item: ad_retry is checked here and set
                // below. The posted notify makes bindItem see ad_failed on the next bind.
                if (adItem.getBooleanExtra("ad_retry", false)) return
                adItem.putExtra("ad_failed", true)
                Logger2.d("PackDetail2Adapter", "onAdLoadFailed: retry =>${adInfo.getPid()}")
                AdManager.getInstance().reportFailure(adInfo)
                adItem.putExtra("ad_retry", true)
                ThreadUtils.post { notifyItemChangedFor(adItem) }
            }

            override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, isCache: Boolean) {
                if (!checkIsCurrent(adInfo)) return
                Logger2.d("PackDetail2Adapter", "onAdLoadSucc: ${adInfo.getPid()} <---> $adWrapper; ${adWrapper.getData()}")
                adItem.removeExtra("ad_failed")
                // The wrapper is set and the row refreshed on the thread ThreadUtils posts to, so
                // the list changes in step with the adapter's other updates.
                ThreadUtils.post {
                    adItem.setWrapper(adWrapper)
                    notifyItemChangedFor(adItem)
                }
            }
        }
        adCallbacks.add(adListener)
        AdManager.getInstance().loadAd(adItem.getInfo(), adListener)
    }
    fun onResume() { adActive.set(true) }

    fun onPause() { adActive.set(false) }

    /**
     * Order matters: listeners are removed from AdManager before wrappers are cleaned, and both
     * happen while the ad items are still in the list for destroyAds to find.
     */
    override fun clear() {
        reportedAdIds.clear()
        cancelAdRequests()
        destroyAds()
        super.clear()
    }

    fun cancelAdRequests() {
        adCallbacks.forEach { AdManager.getInstance().removeListener(it) }
        adCallbacks.clear()
    }

    /**
     * Only local items are replaced; online and ad items stay in place. The new local items are
     * appended after whatever remains.
     */
    fun setLocalPacks(localPacks: List<WaPack>) {
        val toRemove = items.filterIsInstance<PackItem>()
        items.removeAll(toRemove)
        addAll(localPacks.map { PackItem(it) })
        notifyDataSetChanged()
    }

    fun setOnlinePacks(onlinePacks: List<OnlineStickerPack>) {
        val toRemove = items.filterIsInstance<OnlineStickerPackItem>()
        removeItems(toRemove)
        // The list is made mutable and given to FeedAdHelper.insertFeedAd under "pack_related"
        // before it is inserted. Whatever that call adds to it ends up at the top together with
        // the online packs.
        val newData = onlinePacks.map { OnlineStickerPackItem(it) }.toMutableList<FeedItem<*>>()
        FeedAdHelper.insertFeedAd("pack_related", emptyList(), newData, 1)
        // Online packs go to index 0, so they precede local packs no matter which setter ran
        // first.
        addAllAt(0, newData)
        notifyDataSetChanged()
    }

    /**
     * Preview packs are added only while there are no online items, so a call after setOnlinePacks
     * does nothing. A later setOnlinePacks replaces the preview items.
     */
    fun setPreviewPacks(previewPacks: List<OnlineStickerPack>) {
        val toRemove = items.filterIsInstance<OnlineStickerPackItem>()
        if (toRemove.isEmpty()) {
            addAll(previewPacks.map { OnlineStickerPackItem(it) })
            notifyDataSetChanged()
        }
    }

    fun setOnlinePackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onOnlinePackClick = listener
    }

    fun setLocalPackClickListener(listener: ((WaPack) -> Unit)?) {
        onLocalPackClick = listener
    }

    fun filterReportedPacks() {
        val packItems = items.filterIsInstance<OnlineStickerPackItem>()

        val userIds = UserFollowHelper.getReportedUserIds()

        // Reported pack ids come from the key-value store, and reported authors come from
        // UserFollowHelper.
        val ids = KeyValueStore.getInstance().getArray("report_pack_ids")

        // Drop packs whose id or whose author's id has been reported
        val toRemove = packItems.filter { item ->
            item.pack.run {
                // Example: a pack whose identifier is in report_pack_ids, or whose author id is in
                // the reported users, is removed. Blank or null ids never match. A null authorInfo
                // counts as not reported.
                return@filter (!identifier.isNullOrBlank() && identifier in ids.toList())
                    || authorInfo?.run { !id.isNullOrBlank() && id in userIds } ?: false
            }
        }

        removeItems(toRemove)
        notifyDataSetChanged()
    }

    /**
     * An exception from any clean call ends the loop and is only logged, so clear() still goes on
     * to super.clear().
     */
    private fun destroyAds() {
        try {
            items.forEach {
                if (it is AdItem) {
                    AdCleaner.clean(it.getWrapper())
                }
            }
        } catch (e: Exception) {
            Logger2.e("PackDetail2Adapter", "destroyAds: ", e)
        }
    }

    /**
     * The constant is both this item's kind and the view type that createOtherViewHolder tests
     * for, so the two numbers must stay equal.
     */
    class PackItem(val pack: WaPack) : FeedItem<WaPack>(pack) {

        companion object {
            fun isViewType(viewType: Int): Boolean {
                return (-1627348488 == viewType)
            }
        }

        override fun getKind(): Int {
            return -1627348488
        }
    }

    /**
     * As with PackItem, getKind and isViewType must return and test the same number for the holder
     * to be created and bound.
     */
    class OnlineStickerPackItem(val pack: OnlineStickerPack) : FeedItem<OnlineStickerPack>(pack) {

        companion object {
            fun isViewType(viewType: Int): Boolean {
                return (2103874663 == viewType)
            }
        }

        override fun getKind(): Int {
            return 2103874663
        }
    }

    /**
     * The binding class follows the same switch as getLayoutId, and the bind methods check the
     * binding type before using it.
     */
    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {

            fun isRelatedStyle() = RemoteSwitch.PACKDETAIL_RELATED_STYLE.isOn

            fun getLayoutId() : Int {
                return if (isRelatedStyle()) {
                    R.layout.item_pack_related_a
                } else {
                    R.layout.item_pack_related_b
                }
            }
        }

        val binding : ViewBinding = if (isRelatedStyle()) {
            RelatedPackABinding.bind(itemView)
        } else {
            PackCardBinding.bind(itemView)
        }
    }
}
