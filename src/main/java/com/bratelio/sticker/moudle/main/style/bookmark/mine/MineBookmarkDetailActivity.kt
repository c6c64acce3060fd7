/*
 * Shows the stickers of one saved collection, looked up by the name passed in the launch intent,
 * as a three-column grid, and lets the user turn them into a WhatsApp sticker pack, share the
 * collection, or open the picker dialog to add more. onCreate reads the extras, wires the list and
 * header, then loadOnlineData builds grid items on the IO dispatcher and onDataLoadSuccess shows
 * them on the main thread. onResume compares selectedIds with the stored collection and patches
 * the adapter in place. Pack creation runs createStickerPack on IO behind a progress dialog that
 * stays up for at least a remote-configured time.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import adfactory.MovieWallAdFactory
import aderror.AdError
import adlistener.AdListener
import ads.request.AdInfo
import ads.request.AdWrapper
import admanager.AdManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import app.binding.BookmarkMineDetailBinding
import app.collection.CollectionManager
import app.collection.StickerCollection
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkStickerAdapter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config.RemoteConfigLoader
import sticker.createpack.CreatePackSheetDialogFragment
import app.favorites.ActionDialogFragment
import app.ui.ClickUtils
import app.ui.GridSpacingDecoration
import app.ui.ImageLoader as ImageFileCache
import app.ui.StringUtils
import app.ui.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.feeditem.FeedItem
import dialog.ActivityUtils
import logging.Logger2
import app.store.ActivityLauncher
import app.navigation.BaseActivity
import app.navigation.ContentOpener
import okhttp3.Request
import java.io.IOException
import okio.buffer
import okio.sink
import base.OnlineStickerItem
import app.base.StickerConfig
import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.blocklist.WaHelper
import storage.LocalPackStore
import analytics.Analytics
import app.util.ClickGuard
import app.sticker2.UGCPackHelper
import java.io.File

class MineBookmarkDetailActivity : BaseActivity() {
    /**
     * Must be set in onCreate before any other method touches a view.
     */
    internal lateinit var binding: BookmarkMineDetailBinding

    /**
     * Created in setupRecyclerView. onResume, loadOnlineData and the button updaters all read it,
     * so they must run after that setup.
     */
    internal lateinit var adapter: BookmarkStickerAdapter
    /**
     * Collection name from the "name" extra. It is the lookup key for CollectionManager and the
     * default title of the screen and of any created pack.
     */
    internal var packName: String? = null
    internal val logTag = "MineBookmark"
    /**
     * Sticker ids the screen treats as current. It is seeded from the "ids" extra and rewritten by
     * onResume, which diffs it against the stored collection.
     */
    internal var selectedIds: ArrayList<String> = arrayListOf()
    /**
     * Set to true by the MineStickerDialog callback in the add-more listener.
     */
    internal var needsReload = false

    private var bookmarkId: String = ""
    internal val pageName = "BookmarkDetail"
    /**
     * isEditMode() returns this value, and as initialized it is false.
     */
    private val editModeEnabled by lazy { false }

    /**
     * Registered with AdManager in loadBannerAd and removed again in onDestroy.
     */
    private val adListener: AdListener = object : AdListener {
        override fun onAdLoaded(adInfo: AdInfo?, wrapper: AdWrapper?, cached: Boolean) {
            lifecycleScope.launchWhenResumed { }
        }

        override fun onAdFailed(adInfo: AdInfo?, preload: Boolean, error: AdError?) {
        }
    }
    /**
     * Finishes this screen when a launched activity returns result code 222, unless the activity
     * is already destroyed.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == 222 && !ClickUtils.isActivityDestroyed(this)) {
            finish()
        }
    }

    /**
     * Builds a pack from the grid stickers and hands it to WhatsApp. When selectedOnly is true,
     * only the adapter's selected ids are kept, and at least 3 must be selected or nothing
     * happens. uploadPack additionally exports the pack through UGCPackHelper.
     */
    internal fun addToPack(selectedOnly: Boolean = false, uploadPack: Boolean = false, customName: String? = null) {
        val list = adapter.selectedIds
        if (selectedOnly && 3 > list.size) {
            return
        }
        // Keeps only sticker entries that carry a value, so the cast on the next line cannot fail.
        val stickerItems = adapter.items?.filter { it is OnlineStickerItem && it.value != null }
        if (stickerItems.isNullOrEmpty()) {
            return
        }
        val onlineStickers: List<OnlineSticker> = stickerItems.map { it.value as OnlineSticker }
        if (onlineStickers.isEmpty()) {
            return
        }
        // The dialog is shown before the IO work starts, so the user sees progress during the
        // download.
        lifecycleScope.launch {
            val dialog: SimulateDownloadDialog = SimulateDownloadDialog.newInstance(SimulateDownloadDialog.Type.BOOKMARK)
            dialog.setOnShareDone {
            }
            dialog.show(supportFragmentManager, "Bookmark")
            dialog.setOnPrimaryClick {
            }
            dialog.setOnCloseCallback {
            }
            val now = SystemClock.elapsedRealtime()
            val pack: StickerPack? = withContext(Dispatchers.IO) {
                createStickerPack(OnlineBookmark(), onlineStickers, list, customName, selectedOnly)
            }
            if (uploadPack) {
                pack?.let { UGCPackHelper.exportPack(it, false, PackUploadListener()) }
            }
            val cost = SystemClock.elapsedRealtime() - now
            // Pads the wait to the configured minimum. For example, with a configured 2000 ms and
            // a creation time of 500 ms, it waits another 1500 ms. If creation took longer than
            // the minimum, it does not wait at all.
            val leftTime =
                RemoteConfigLoader.getInstance().simulateBookmarkTime - cost
            if (leftTime > 0) {
                delay(leftTime)
            }
            // A null pack means createStickerPack caught an error, so the dialog switches to its
            // failure state instead of adding anything.
            if (pack == null) {
                dialog.showFailedState()
                return@launch
            }
            dialog.setOnSecondaryClick {
            }
            onPackReady(pack, dialog, selectedOnly)
        }
    }


    /**
     * Restores the normal header and footer, undoing enterEditMode. The title falls back to the
     * collections string when packName is blank, its left margin returns to 9dp, pull-to-refresh
     * is re-enabled and selection mode is turned off.
     */
    internal fun updateBottomButtons() {
        binding.makeBtn.visibility = View.GONE
        binding.addBtn.visibility = View.VISIBLE
        binding.rightBtn.visibility = View.VISIBLE
        binding.backBtn.visibility = View.VISIBLE
        binding.shareBtn.visibility = View.VISIBLE
        binding.moreBtn.visibility = View.VISIBLE
        var title =
            AppContext.getContext().getString(R.string.collections)
        if (!packName.isNullOrBlank()) {
            title = packName!!
        }
        binding.title.text = title
        run {
            val view: View = binding.title
            val marginLayoutParams = view.layoutParams as LinearLayout.LayoutParams
            marginLayoutParams.setMargins(
                ClickGuard.dp2px(9f),
                marginLayoutParams.topMargin,
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin
            )
            view.layoutParams = marginLayoutParams
        }
        binding.swipeContainer.isEnabled = true
        binding.title.setOnClickListener { onTitleClicked(it) }
        adapter.setSelectionMode(false)
    }

    private fun onTitleClicked(view: View) {
    }

    /**
     * Applies the 3-sticker threshold used throughout the screen. For example, with 2 sticker
     * entries the add button is disabled and grey and the right button is hidden. With 3 or more,
     * it is accent-coloured and visible.
     */
    internal fun updateRightButton() {

        val onlineStickerCount =
            adapter.items.filterIsInstance<OnlineStickerItem>().size
        binding.addBtn.isEnabled = onlineStickerCount >= 3
        if (binding.addBtn.isEnabled) {
            binding.addBtn.setCardBackgroundColor(
                resources.getColor(
                    R.color.colorAccent
                )
            )
        } else {
            binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
        }
        var visibility = View.VISIBLE
        if (onlineStickerCount < 3) visibility = View.GONE
        binding.rightBtn.visibility = visibility
    }

    private fun isEditMode(): Boolean {
        return editModeEnabled
    }

    /**
     * Reads "ids", "name" and "bookmarkId". start() puts only the first two, so bookmarkId stays
     * "" on that path. A missing "ids" leaves selectedIds unchanged.
     */
    private fun readIntentExtras() {
        if (intent == null) return
        val ids = intent.getStringArrayListExtra("ids")
        packName = intent.getStringExtra("name")
        bookmarkId = intent.getStringExtra("bookmarkId") ?: ""
        if (ids != null) {
            selectedIds.clear()
            selectedIds.addAll(ids)
        }
    }

    /**
     * Calls updateTitle, so packName must already be read from the intent.
     */
    private fun setupHeaderListeners() {
        binding.backBtn.setOnClickListener { this.onBackClicked(it) }
        binding.moreBtn.setOnClickListener { this.onMoreClicked(it) }
        updateTitle()
    }

    /**
     * Besides the list, this binds the share, right and add buttons, so it must run before
     * anything that relies on those click handlers.
     */
    private fun setupRecyclerView() {
        binding.shareBtn.setOnClickListener { this.onShareClicked(it) }
        binding.rightBtn.setOnClickListener { this.onRightButtonClicked(it) }
        binding.addBtn.setOnClickListener { this.onAddPackClicked(it) }
        val padding = ClickGuard.dp2px(20f)
        binding.detailBookmarkList.addOnScrollListener(
            ScrollListener(
                padding,
                this,
                0.05f
            )
        )

        adapter = BookmarkStickerAdapter(LayoutInflater.from(this)) { view: View, s: OnlineStickerItem ->
            this.onStickerClicked(view, s)
        }
        // Every selection change re-renders the make-pack button with the new count and threshold.
        adapter.selectionChangedListener = {
            Analytics.event(
                "BookmarkPicker",
                "Item",
                "Select"
            )
            updateMakeButton()
        }
        // Opens the picker dialog for adding stickers. The analytics label and the site string
        // depend on whether the make button is visible, which is true only while enterEditMode's
        // layout is showing. A collection whose sourceType is 1 is passed as the pack flag.
        adapter.setLoadMoreListener2 {
            val shownPack = binding.makeBtn.visibility == View.VISIBLE
            if (shownPack) {
                Analytics.event(
                    "BookmarkPicker",
                    "AddMore",
                    "Click"
                )
            } else {
                Analytics.event(pageName, "AddMore", "Click")
            }
            val isPack = packName?.let { CollectionManager.getInstance().getCollectionByName(it)?.sourceType == 1 } ?: false
            val name = packName ?: ""
            val site = if (!shownPack) "BookmarkDetail" else "BookmarkPicker"
            MineStickerDialog.showDialog(isPack, name, site, supportFragmentManager
            ) {
                needsReload = true
            }.setSelectedIds(selectedIds)
        }
        // Footer callbacks: status 1 opens the app's store page and logs a click, and status 3
        // only logs an impression.
        adapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(status: Int) {
                if (status == 1) {
                    ActivityLauncher.open(
                        this@MineBookmarkDetailActivity,
                        ActivityLauncher.getAppPackageName(),
                        true
                    )
                    Analytics.trackEventWithParams(
                        this@MineBookmarkDetailActivity, "Footer", Analytics.params("site", pageName), "GP"
                    )
                } else if (status == 3) {
                    Analytics.trackEventWithParams(
                        this@MineBookmarkDetailActivity, "Footer", Analytics.params("site", pageName), "GP", "Show"
                    )
                }
            }

            override fun onRetry() {
            }
        })
        adapter.removeItemSilently(2)
        binding.detailBookmarkList.adapter = adapter
        // Three columns, matching the spacing decoration below.
        binding.detailBookmarkList.layoutManager =
            SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.detailBookmarkList.addItemDecoration(
            GridSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.common_20),
                3
            )
        )
        binding.swipeContainer.setOnRefreshListener { this.onRefresh() }
        ClickUtils.applyRefreshStyle(binding.swipeContainer)

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The menu's primary action is edit and its secondary action is delete. Both are handled by
     * separate action classes that receive this activity.
     */
    private fun onMoreClicked(view: View) {
        val dialog = ActionDialogFragment()
        dialog.onPrimaryAction = EditClickAction(this, this)
        dialog.onSecondaryAction = DeleteClickAction(this)
        dialog.show(supportFragmentManager, "Bookmark")
        Analytics.event(pageName, "More", "Click")
    }

    private fun onShareClicked(btn: View) {
        if (ClickGuard.isFastClick(btn)) return
        shareBookmark()
    }

    /**
     * The fast-click guard drops repeated taps. Otherwise, this enters selection mode when
     * isEditMode() is true and shares when it is false.
     */
    private fun onRightButtonClicked(btn: View) {
        if (ClickGuard.isFastClick(btn)) return
        if (isEditMode()) {
            Analytics.event(
                "BookmarkDetail",
                "Pack",
                "Click"
            )
            Analytics.event(
                "BookmarkPicker",
                "Open"
            )
            enterEditMode()
        } else {
            shareBookmark()
        }
    }

    /**
     * Stops with a toast when WhatsApp is unavailable. Otherwise it calls addToPack with defaults,
     * so every sticker in the grid is used and nothing is uploaded.
     */
    private fun onAddPackClicked(btn: View) {
        if (ClickGuard.isFastClick(btn)) return
        val isWaInstalled = !WaHelper.isWhatsAppUnavailable(false)
        Logger2.d(
            logTag,
            "mine bookmark detail waEnable = $isWaInstalled"
        )
        if (!isWaInstalled) {
            ToastUtils.show(AppContext.getContext(), "WhatsApp is not installed")
            return
        }
        Analytics.event(
            "BookmarkDetail",
            "Add",
            "Click"
        )
        addToPack()
    }

    /**
     * Items without a value are ignored. The url and large thumbnail are passed as preload data so
     * the detail screen can draw before its own load finishes.
     */
    private fun onStickerClicked(view: View, item: OnlineStickerItem) {
        item.value?.let { value ->
            val data = StickerDetailPreLoadData(
                value.url,
                value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
            )
            ContentOpener.openStickerPreloaded(
                this@MineBookmarkDetailActivity, value.id, null, null, false,
                "BookmarkDetail", data
            )
        }
    }

    private fun onRefresh() {
        loadOnlineData()
    }

    /**
     * Called on the main thread once a non-null pack exists. It marks the dialog successful, then
     * hands the pack to WhatsApp tagged with this page name.
     */
    internal fun onPackReady(pack: StickerPack, dialog: SimulateDownloadDialog, selectedOnly: Boolean) {
        dialog.showSuccessState(true)
        WaHelper.addPack(this, pack, pageName)
    }

    /**
     * A null ad config hides the banner container entirely. Otherwise the container is shown and
     * the listener is attached before the load starts, so a fast callback is not missed.
     */
    private fun loadBannerAd() {
        val adInfo = MovieWallAdFactory.create("bdb1")
        if (adInfo != null) {
            ClickGuard.setGone(binding.adContainer, false)
            AdManager.getInstance().addListener(adInfo, adListener)
            AdManager.getInstance().loadAd(adInfo)
        } else ClickGuard.setGone(binding.adContainer, true)
    }

    /**
     * Rebuilds grid items from the stored collection on the IO dispatcher. A null packName or an
     * unknown collection produces an empty list, which onDataLoadSuccess treats as "keep current
     * content".
     */
    private fun loadOnlineData() {
        adapter.removeItemSilently(2)
        binding.swipeContainer.setRefreshing(true)
        val items: MutableList<FeedItem<*>> = ArrayList()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val collection = packName?.let { CollectionManager.getInstance().getCollectionByName(it) }
                collection?.stickers?.forEach { item ->
                    val sticker = OnlineSticker()
                    sticker.setId(item.id)
                    sticker.setThumbnail(item.thumbnail)
                    sticker.anim = item.anim
                    items.add(OnlineStickerItem(sticker))
                }
            }
            // Runs after withContext returns, so items is fully filled before it is handed over.
            onDataLoadSuccess(items)
        }
    }

    /**
     * The make_pack string is formatted with the selected count. Under 3 selections the button
     * turns grey, and its click does nothing beyond the fast-click check.
     */
    private fun updateMakeButton() {
        val selectedCount = adapter.selectedIds.size
        var text = AppContext.getContext().getString(R.string.make_pack)
        text = String.format(text, selectedCount.toString() + "")
        binding.makeText.text = text
        if (selectedCount < 3) {
            binding.makeBtn.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener { ClickGuard.isFastClick(it) }
        } else {
            binding.makeBtn.setCardBackgroundColor(
                resources.getColor(
                    R.color.colorAccent
                )
            )
            binding.makeBtn.setOnClickListener { this.onMakeButtonClicked(it) }
        }
    }

    /**
     * The fast-click guard runs first, so double taps open only one sheet.
     */
    private fun onMakeButtonClicked(v: View) {
        if (ClickGuard.isFastClick(v)) return
        Analytics.event(
            "BookmarkPicker",
            "MakePack",
            "Click"
        )
        CreatePackSheetDialogFragment.show(supportFragmentManager, false, "BookmarkDetail") { }
    }

    /**
     * Switches to selection mode. The make button replaces all header and footer buttons, refresh
     * is stopped and disabled, and the title becomes a 15dp-indented "cancel" whose click calls
     * updateBottomButtons to switch back.
     */
    private fun enterEditMode() {
        updateMakeButton()
        binding.makeBtn.visibility = View.VISIBLE
        binding.addBtn.visibility = View.GONE
        binding.rightBtn.visibility = View.GONE
        binding.backBtn.visibility = View.GONE
        binding.shareBtn.visibility = View.GONE
        binding.moreBtn.visibility = View.GONE
        binding.swipeContainer.setRefreshing(false)
        binding.swipeContainer.isEnabled = false
        binding.title.text = AppContext.getContext().getString(R.string.cancel)
        run {
            val view: View = binding.title
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(
                ClickGuard.dp2px(15f), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin
            )
            view.layoutParams = layoutParams
        }
        binding.title.setOnClickListener { view: View ->
            Analytics.event("BookmarkPicker", "Back", "Click")
            updateBottomButtons()
        }
        adapter.setSelectionMode(true)
    }

    /**
     * Always hops to the main dispatcher, so callers may pass results from any thread. An empty
     * list only refreshes the adapter and the right button, leaving existing items in place. A
     * non-empty list replaces the adapter content.
     */
    internal fun onDataLoadSuccess(items: List<FeedItem<*>>) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeContainer.setRefreshing(false)
            if (isEditMode()) {
                if (adapter.isSelectionMode().not()) {
                    binding.rightBtn.visibility =
                        if (items.filterIsInstance<OnlineStickerItem>().size >= 3) View.VISIBLE else View.GONE
                }
            }
            if (0 == items.size) {
                adapter.notifyDataChanged()
                updateRightButton()
                return@launch
            }
            adapter.clear()
            adapter.addAll(items)
            adapter.removeItemSilently(5)
            adapter.notifyDataChanged()
            if (isEditMode()) {
                if (adapter.isSelectionMode().not()) {
                    binding.addBtn.visibility = View.VISIBLE
                    updateRightButton()
                    binding.moreBtn.visibility = View.VISIBLE
                    binding.shareBtn.visibility = View.VISIBLE
                } else {
                    binding.addBtn.visibility = View.GONE
                }
            } else {
                // In this branch isEditMode() is false, so the share button ends up hidden.
                binding.addBtn.visibility = View.VISIBLE
                binding.moreBtn.visibility = View.VISIBLE
                binding.shareBtn.visibility = if (!isEditMode()) View.GONE else View.VISIBLE
                updateRightButton()
            }
            binding.actionIcon.setImageResource(if (isEditMode()) R.drawable.icon_bookmark_make_pack else R.drawable.share_btn_icon)
        }
    }

    /**
     * Leaves the existing title text alone when packName is null or empty.
     */
    internal fun updateTitle() {
        if (packName?.isNotEmpty() == true) {
            binding.title.text = packName!!
        }
    }

    /**
     * Shows a blocking progress indicator first. Every path below dismisses it, either immediately
     * for an empty name or on the main thread once the collection-load callback fires, whatever
     * that callback reports.
     */
    private fun shareBookmark() {
        if (adapter.isEmpty) {
            return
        }
        Analytics.eventWithParams(
            pageName, mapOf("portal" to "Mine"), "Share", "Click"
        )
        ActivityUtils.with(this).show()
        if (StringUtils.isEmpty(packName)) {
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            ActivityUtils.dismiss(this)
        } else {
            CollectionManager.getInstance().loadCollection(packName ?: "") { _: Boolean, _: StickerCollection? ->
                lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        ActivityUtils.dismiss(this@MineBookmarkDetailActivity)
                    }
                }
            }
        }
    }

    /**
     * Forwards every result to WaHelper, which handles the response from WhatsApp's add-pack flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WaHelper.onActivityResult(
            this,
            requestCode,
            resultCode,
            data
        )
    }

    /**
     * The order matters: the binding and extras come first, the adapter must exist before
     * loadOnlineData fills it, and the title needs packName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BookmarkMineDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        readIntentExtras()
        setupRecyclerView()
        setupHeaderListeners()
        loadOnlineData()
        loadBannerAd()
        Analytics.eventWithParams(
            pageName, mapOf("portal" to "Mine"), "Open"
        )
    }

    /**
     * Detaches the ad listener before the activity is torn down, so ad callbacks no longer reach
     * this instance.
     */
    override fun onDestroy() {
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    /**
     * Syncs the grid with the stored collection after returning from other screens. It skips the
     * first resume, while the adapter is still empty, and any screen without a packName.
     */
    override fun onResume() {
        super.onResume()
        val collectionName = packName ?: return
        if (adapter.items.isNullOrEmpty()) return
        val items = CollectionManager.getInstance().getCollectionByName(collectionName)?.stickers ?: emptyList()
        val newIds = items.map { it.id }

        // An empty or missing collection clears both the tracked ids and every sticker entry from
        // the grid.
        if (newIds.isEmpty()) {
            selectedIds.clear()
            val stickerEntries = adapter.items.filterIsInstance<OnlineStickerItem>()
            if (isEditMode()) {
                binding.rightBtn.visibility = View.GONE
            }
            // drop all sticker entries from the adapter
            adapter.items.removeAll(stickerEntries)
            adapter.notifyDataChanged()
            return
        }
        // Example: with selectedIds [a, b, c] and a stored collection [b, c, d], toDelete is [a]
        // and toAdd is [d], so selectedIds becomes [b, c, d]. The grid loses the item whose
        // stickerId is a and gains d at the end.
        val toDelete = selectedIds.filter { !newIds.contains(it) }
        val toAdd = newIds.filter { !selectedIds.contains(it) }
        if (toDelete.isEmpty() && toAdd.isEmpty()) {
            return
        }

        selectedIds =
            ArrayList(selectedIds.filter { !toDelete.contains(it) } + toAdd)
        val overlaps = adapter.items.filterIsInstance<OnlineStickerItem>()
        val toDeleteOverlaps = overlaps.filter {
            toDelete.contains(it.stickerId)
        }
        val toAdds: List<OnlineStickerItem> =
            items.filter { toAdd.contains(it.id) }.map {
                val result = OnlineSticker()
                result.setId(it.id)
                result.setThumbnail(it.thumbnail)
                result.anim = it.anim
                OnlineStickerItem(result)
            }

        if (toDeleteOverlaps.isEmpty() && toAdds.isEmpty()) {
            return
        }
        adapter.items.removeAll(toDeleteOverlaps)
        adapter.items.addAll(toAdds)

        // Repeats the 3-sticker threshold from updateRightButton, except that the right button
        // also stays hidden during selection mode.
        if (isEditMode()) {
            val stickerCount = adapter.items.filterIsInstance<OnlineStickerItem>().size
            binding.rightBtn.visibility =
                if (stickerCount >= 3 && !adapter.isSelectionMode()) View.VISIBLE else View.GONE
            binding.addBtn.isEnabled = adapter.items.filterIsInstance<OnlineStickerItem>().size >= 3
            if (binding.addBtn.isEnabled) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            } else {
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
            }
        } else {
            updateRightButton()
        }
        adapter.notifyDataChanged()
    }

    /**
     * Downloads or reuses up to 30 sticker images and saves them as a local pack. It returns null
     * when anything throws, including a failure of first() on an empty list. When isMyPack is
     * true, only stickers whose ids are in selectedIds are kept.
     */
    internal fun createStickerPack(bookmark: OnlineBookmark, list: List<OnlineSticker>,
                                  selectedIds: List<String?>, name: String?, isMyPack: Boolean): StickerPack? {
        try {
            // The first sticker fixes the pack type. Later stickers with a different anim value
            // are skipped, and anim == 1 marks the pack as animated.
            val anim: Int = list.first().anim
            val stickers: MutableList<Sticker> = ArrayList()
            val client = HttpApiHelper.buildClient().build()
            val filteredList = list.filter { isMyPack.not() || selectedIds.contains(it.getId()) }
            var trayPath: String? = null
            for (it in filteredList) {
                if (stickers.size >= 30) break
                if (it.anim != anim) continue
                // Files are stored as "<id>.webp" in filesDir and reused on later runs without
                // being fetched again.
                val localFile = File(AppContext.getContext().filesDir, "${it.id}.webp")
                if (!localFile.exists()) {
                    val url = it.original ?: it.thumbnail
                    if (url.isNullOrBlank()) {
                        continue
                    }
                    // The image cache is tried before the network, and a cached copy overwrites
                    // any partial local file.
                    val cachedFile = ImageFileCache.getCachedFile(url)
                    if (cachedFile == null) {
                        // download the image into the local sticker file
                        val downloaded = runCatching {
                            val response = client.newCall(Request.Builder().url(url).get().build()).execute()
                            if (!response.isSuccessful) {
                                response.close()
                                throw IOException("HTTP ${response.code}")
                            }
                            val body = response.body!!
                            body.use { responseBody ->
                                val source = responseBody.source()
                                localFile.sink().buffer().use { sink -> sink.writeAll(source) }
                            }
                            true
                        }.getOrNull()
                        // A failed request or write deletes the partial file and skips the sticker
                        // instead of failing the whole pack.
                        if (downloaded == null) {
                            localFile.delete()
                            continue
                        }
                    } else {
                        cachedFile.copyTo(localFile, true)
                    }
                }
                // the first saved sticker becomes the tray image
                if (null == trayPath) {
                    trayPath = localFile.name
                }
                val sticker = Sticker(localFile.name, emptyList<String>())
                sticker.size = localFile.length()
                stickers.add(sticker)
            }
            // Pads packs below 3 stickers with the configured placeholder names, using the
            // animated set when the collection's sourceType is 1. If it is still below 3, it
            // throws, which makes the method return null.
            if (stickers.size < 3) {
                val isSeason = packName?.let {
                    CollectionManager.getInstance().getCollectionByName(it)?.sourceType == 1 } ?: false

                for (defaultName in if (isSeason) StickerConfig.animEmptyStickerNames else StickerConfig.emptyStickerNames) {
                    stickers.add(Sticker(defaultName))
                }
                if (stickers.size < 3) throw RuntimeException("pack stickers size < 3")
            }

            // The title comes from the explicit name first, then packName, then the bookmark's
            // name.
            val title = name ?: packName ?: bookmark.name
            // The current user's name is used only for the user's own pack. Otherwise the bookmark
            // author is used, and a missing author becomes "".
            var author = UserCenter.getInstance().getCurrentUser()?.getName()
            if (author == null || !isMyPack) {
                author = bookmark.authorInfo?.name
            }
            if (author == null) {
                author = ""
            }
            val pack = StickerPackHelper.createEmptyPack(title, author, anim == 1)
            pack.stickers = stickers
            // trayPath is set only when at least one image file was saved. If none was, the !!
            // throws and the catch below returns null.
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(trayPath!!))
            LocalPackStore.savePack(AppContext.getContext(), pack)
            return pack
        } catch (e: Throwable) {
            Logger2.e(logTag, e)
        }
        return null
    }

    /**
     * Built in setupRecyclerView with a 20dp offset, this activity and a factor of 0.05.
     */
    private class ScrollListener(
        private val offset: Int,
        private val activity: MineBookmarkDetailActivity,
        private val factor: Float
    ) : RecyclerView.OnScrollListener()

    companion object {

        /**
         * Puts only "ids" and "name". An Application context has no task to start into, so Android
         * requires FLAG_ACTIVITY_NEW_TASK there.
         */
        fun start(context: Context, ids: List<String>, name: String) {
            val starter = Intent()
            starter.putStringArrayListExtra("ids", ArrayList(ids))
            starter.putExtra("name", name)
            starter.setClass(context, MineBookmarkDetailActivity::class.java)
            if (context is Application) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }

}
