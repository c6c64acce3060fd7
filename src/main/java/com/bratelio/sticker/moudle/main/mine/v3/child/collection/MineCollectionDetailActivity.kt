/*
 * Shows the stickers of one saved collection, looked up by name through CollectionManager, in a
 * three-column grid, and turns them into a WhatsApp sticker pack. onCreate reads the intent
 * extras, wires views and listeners, fills the adapter from the collection and starts a banner ad
 * load. The header switches between a default mode and a picker mode in which the user selects
 * stickers, and the make button only becomes active at three selections. add() builds and saves
 * the pack off the main thread, downloading missing images, then opens the pack editor. onResume
 * diffs the stored id list against the collection so returning to the screen patches the grid
 * instead of reloading it.
 *
 * Runs parts of a collection detail screen as helper classes that reach the activity's state only
 * through static accessors such as getBinding, getPackName and getBookmarkIds. One helper forwards
 * pack selection to addToPackStatic, and another renders a loaded ad. A third builds a
 * header-plus-stickers list and passes it to dispatchDataLoadSuccess. The last resolves the pack
 * name to a collection, loads its bookmark on IO and opens a share dialog.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import adslots.AdSlots
import adfactory.MovieWallAdFactory
import app.config2.AppConfigProvider
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkStickerAdapter
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineStickerDialog
import locator.ServiceLocator
import ads.request.AdInfo
import adcore.LoadedAd
import aderror.AdError
import adlistener.AdListener
import admanager.AdManager
import analytics.Analytics
import analytics.AnalyticsParams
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import app.collection.CollectionManager
import com.calrolin.uc.UserCenter
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.style.personal.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.opener.OpenStickerDetailParams
import storage.LocalPackStore
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.navigation.BaseActivity
import app.navigation.ContentOpener
import app.config.RemoteConfigLoader
import app.binding.BookmarkMineDetailBinding
import sticker.StickerPackOpener
import app.util.ClickGuard
import base.OnlineStickerItem as StickerItem
import app.feeditem.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import sticker.createpack.CreatePackSheetDialogFragment
import app.store.ActivityLauncher
import app.favorites.ActionDialogFragment
import okhttp3.Request
import okio.buffer
import okio.sink
import app.sticker2.UGCPackHelper
import app.ui.ImageLoader
import app.ui.GridSpacingDecoration
import app.ui.StringUtils
import app.ui.ToastUtils
import app.base.StickerConfig
import app.blocklist.StickerPackHelper
import app.blocklist.LocalStickerHelper
import app.blocklist.WaHelper
import java.io.File
import java.util.ArrayList
import android.text.TextUtils
import ads.request.AdWrapper
import app.sticker.dialog.StickerDetailShareDialogFragment
import items.AddItemType

/**
 * Screen state is shared across handlers through packName, bookmarkIds and the adapter, so rename,
 * reload, resume and pack building all read the same values.
 */
class MineCollectionDetailActivity : BaseActivity() {

    internal lateinit var binding: BookmarkMineDetailBinding

    internal lateinit var mAdapter: BookmarkStickerAdapter

    /**
     * Set only when the more dialog reports a delete, immediately before the activity finishes.
     */
    private var collectionDeleted = false

    /**
     * Key for every CollectionManager lookup and the header title; while it is null, lookups yield
     * no collection and sharing fails at once.
     */
    internal var packName: String? = null

    internal val logTag = "MineCollection"

    /**
     * Ids last known to be shown in the grid: seeded from the "ids" extra, replaced by the diff in
     * onResume, and handed to AddStickerDialog as the already selected set.
     */
    internal var bookmarkIds = ArrayList<String>()

    private var bookmarkId = ""

    internal val site = "BookmarkDetail"

    /**
     * Evaluated once per activity instance, so installing or removing WhatsApp while the screen is
     * open is not seen by isWaEnabled; onAddClick checks afresh instead.
     */
    private val waEnabledLazy = lazy {
        !WaHelper.isWhatsAppUnavailable(false)
    }

    /**
     * Registered for the banner slot in loadBannerAd and removed in onDestroy; a loaded ad is
     * shown inside adContainer.
     */
    private val adListener = object : AdListener {
        override fun onAdLoaded(adInfo: AdInfo, wrapper: LoadedAd, fromCache: Boolean) {
            lifecycleScope.launchWhenResumed {
                AdManager.getInstance().showBanner(binding.adContainer, wrapper)
            }
        }

        override fun onAdFailed(adInfo: AdInfo, preload: Boolean, error: AdError) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = BookmarkMineDetailBinding.inflate(LayoutInflater.from(this))
        binding = b
        setContentView(b.root)

        // Order matters: bindListeners sets the title from packName, and loadBookmarkStickers
        // needs the adapter created in initViews.
        readIntentExtras()
        initViews()
        bindListeners()
        loadBookmarkStickers()
        loadBannerAd()
        Analytics.logEventWithMap("${site}_Open", mapOf("portal" to "Mine"))
    }

    override fun onDestroy() {
        // Removed before super so the ad manager stops calling back into this screen's binding
        // once it is torn down.
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    private fun readIntentExtras() {
        // Without an intent every field keeps its default, so packName stays null and the grid
        // loads empty.
        val extras = intent ?: return
        val ids = extras.getStringArrayListExtra("ids")
        packName = extras.getStringExtra("name")
        bookmarkId = extras.getStringExtra("bookmarkId") ?: ""
        // A missing "ids" extra leaves bookmarkIds empty, which onResume later treats as every
        // collection id being new.
        if (ids != null) {
            bookmarkIds.clear()
            bookmarkIds.addAll(ids)
        }
    }

    private fun isWaEnabled(): Boolean = waEnabledLazy.value

    private fun bindListeners() {
        val b = binding
        b.backBtn.setOnClickListener {
            onBackClick(it)
        }
        b.moreBtn.setOnClickListener {
            onMoreClick(it)
        }
        setTitleText()
    }

    private fun onMoreClick(view: View) {
        val dialog = ActionDialogFragment()
        dialog.onPrimaryAction = EditClickAction(this, this)
        dialog.onSecondaryAction = DeleteClickAction(this)
        dialog.show(supportFragmentManager, "Bookmark")
        Analytics.logEvent("${site}_More_Click")
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun initViews() {
        val b = binding
        b.shareBtn.setOnClickListener {
            onShareClick(it)
        }
        b.rightBtn.setOnClickListener {
            onRightButtonClick(it)
        }
        b.addBtn.setOnClickListener {
            onAddClick(it)
        }

        // Below 20dp of scroll the add button is fully opaque; past it each scroll event moves
        // alpha by 0.05, down when scrolling down and up when scrolling up, clamped to 0..1, so
        // twenty downward events take it from 1 to 0.
        val scrollThreshold = ClickGuard.dp2px(20f)
        b.detailBookmarkList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val alphaStep = 0.05f

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fade the add button while the list is scrolled past the threshold
                if (recyclerView.computeVerticalScrollOffset() < scrollThreshold) {
                    b.addBtn.alpha = 1f
                    return
                }
                val step = if (dy > 0) -alphaStep else alphaStep
                b.addBtn.alpha = (b.addBtn.alpha + step).coerceIn(0f, 1f)
            }
        })

        val inflater = LayoutInflater.from(this)
        mAdapter = BookmarkStickerAdapter(inflater, object : BookmarkStickerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: StickerItem?) {
                // Clicks on items without sticker data are ignored.
                val sticker = item?.getData() ?: return
                // Passes the full image URL and the large thumbnail so the detail screen has
                // images to show before its own load completes.
                val preloadData = StickerDetailPreLoadData(
                    sticker.getUrl(),
                    sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
                )
                ContentOpener.openStickerPreloaded(
                    this@MineCollectionDetailActivity, sticker.getId(), null, null, false,
                    "BookmarkDetail", preloadData
                )
            }
        })
        // Any selection change recomputes the make button's count, colour and click handler.
        mAdapter.selectionChangedListener = {
            Analytics.logEvent("BookmarkPicker_Item_Select")
            showMakePackButton()
        }
        mAdapter.setLoadMoreListener2 {
            // The make button is visible only in picker mode, so its visibility tells which flow
            // opened the dialog.
            val fromPicker = binding.makeBtn.visibility == View.VISIBLE
            if (fromPicker) {
                Analytics.logEvent("BookmarkPicker_AddMore_Click")
            } else {
                Analytics.logEvent("${site}_AddMore_Click")
            }
            val name = packName
            val animated = if (name != null) {
                // A collection type of 1 makes the dialog work in animated mode; an unknown name
                // or missing collection gives false.
                CollectionManager.getInstance().getCollectionByName(name)?.sourceType == 1
            } else {
                false
            }
            MineStickerDialog.showDialog(
                animated,
                packName ?: "",
                if (fromPicker) "BookmarkPicker" else "BookmarkDetail",
                supportFragmentManager
            ) {
                // After the dialog returns, the make button is refreshed to the new selection.
                showMakePackButton()
            }.setSelectedIds(bookmarkIds)
        }
        mAdapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(type: Int) {
                // Type 1 opens the market page for the default package and logs it, type 3 only
                // logs a show event, and other types do nothing.
                when (type) {
                    1 -> {
                        ActivityLauncher.open(this@MineCollectionDetailActivity, ActivityLauncher.getAppPackageName(), true)
                        Analytics.logEventWithParams("Footer_GP", AnalyticsParams.of("site", "BookmarkDetail"))
                    }
                    3 -> Analytics.logEventWithParams("Footer_GP_Show", AnalyticsParams.of("site", "BookmarkDetail"))
                }
            }

            override fun onRetry() {}
        })
        mAdapter.removeItemSilently(2)
        b.detailBookmarkList.adapter = mAdapter

        // Three vertical columns; the decoration is given the same span count so its spacing
        // matches.
        b.detailBookmarkList.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        b.detailBookmarkList.addItemDecoration(GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.common_20), 3))
        b.swipeContainer.setOnRefreshListener { onRefresh() }
        ClickGuard.applyRefreshStyle(b.swipeContainer)
        // VIP users never see the ad area here; loadBannerAd may change its visibility afterwards.
        b.adContainer.visibility = if (ServiceLocator.get(AppConfigProvider::class.java).isVip()) View.GONE else View.VISIBLE
    }

    private fun onShareClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        shareBookmark()
    }

    private fun onRightButtonClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        // With WhatsApp the right button enters picker mode, otherwise it shares, matching the
        // icon chosen in onDataLoadSuccess.
        if (isWaEnabled()) {
            Analytics.logEvent("BookmarkDetail_Pack_Click")
            Analytics.logEvent("BookmarkPicker_Open")
            enterPickerMode()
        } else {
            shareBookmark()
        }
    }

    private fun onAddClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        // Checked on every click rather than through the cached lazy value, so a newly installed
        // WhatsApp is noticed here.
        val waEnable = !WaHelper.isWhatsAppUnavailable(false)
        Logger.d(logTag, "mine bookmark detail waEnable = $waEnable")
        if (!waEnable) {
            ToastUtils.show(AppContext.getContext(), "WhatsApp is not installed")
            return
        }
        Analytics.logEvent("BookmarkDetail_Add_Click")
        add()
    }

    private fun enterPickerMode() {
        // Runs first so the make button shows the current count and the correct click handler
        // before it becomes visible.
        showMakePackButton()
        val b = binding
        b.makeBtn.visibility = View.VISIBLE
        b.addBtn.visibility = View.GONE
        b.rightBtn.visibility = View.GONE
        b.backBtn.visibility = View.GONE
        b.shareBtn.visibility = View.GONE
        b.moreBtn.visibility = View.GONE
        // Stops any running refresh and disables pull-to-refresh for as long as the picker is
        // open.
        b.swipeContainer.isRefreshing = false
        b.swipeContainer.isEnabled = false
        // The title turns into the cancel label and, through the listener below, leaves picker
        // mode when tapped.
        b.title.text = AppContext.getContext().getString(R.string.cancel)
        b.title.updateLayoutParams<LinearLayout.LayoutParams> {
            setMargins(ClickGuard.dp2px(15f), topMargin, rightMargin, bottomMargin)
        }
        b.title.setOnClickListener { onPickerBackClick(it) }
        mAdapter.setSelectionMode(true)
    }

    private fun onPickerBackClick(view: View) {
        Analytics.logEvent("BookmarkPicker_Back_Click")
        showDefaultHeader()
    }

    internal fun showDefaultHeader() {
        val b = binding
        b.makeBtn.visibility = View.GONE
        b.addBtn.visibility = View.VISIBLE
        b.rightBtn.visibility = View.VISIBLE
        b.backBtn.visibility = View.VISIBLE
        b.shareBtn.visibility = View.VISIBLE
        b.moreBtn.visibility = View.VISIBLE
        // Falls back to the generic collections label when packName is null or blank.
        b.title.text = packName?.takeIf { it.isNotBlank() }
            ?: AppContext.getContext().getString(R.string.collections)
        b.title.updateLayoutParams<LinearLayout.LayoutParams> {
            setMargins(ClickGuard.dp2px(9f), topMargin, rightMargin, bottomMargin)
        }
        // Restores pull-to-refresh and every header control; the right button is shown here
        // whatever the sticker count.
        b.swipeContainer.isEnabled = true
        b.title.setOnClickListener { onTitleClick(it) }
        mAdapter.setSelectionMode(false)
    }

    // Swallows clicks on the title while the default header is shown
    private fun onTitleClick(view: View) {

    }

    private fun loadBookmarkStickers() {
        mAdapter.removeItemSilently(2)
        binding.swipeContainer.isRefreshing = true
        // Collection items are copied into OnlineSticker objects carrying only id, thumbnail and
        // anim; a null name or unknown collection leaves the list empty.
        val works = ArrayList<FeedItem<*>>()
        lifecycleScope.launch {
            val name = packName
            val collection = if (name != null) CollectionManager.getInstance().getCollectionByName(name) else null
            collection?.stickers?.forEach { item ->
                val sticker = OnlineSticker()
                sticker.id = item.id
                sticker.thumbnail = item.thumbnail
                sticker.anim = item.anim
                works.add(StickerItem(sticker))
            }
            collection?.stickers?.takeIf { it.isNotEmpty() }?.let { bookmarkIds = ArrayList(it.map { s -> s.id }) }
            // Even an empty list is passed on, so the refresh spinner is always stopped.
            onDataLoadSuccess(works)
        }
    }

    internal fun onDataLoadSuccess(works: List<FeedItem<*>>) {
        lifecycleScope.launch(Dispatchers.Main) {
            val b = binding
            b.swipeContainer.isRefreshing = false
            b.detailBookmarkList.visibility = View.VISIBLE
            if (isWaEnabled() && !mAdapter.isSelectionMode()) {
                // The pack button needs at least three sticker items: with two the button is
                // hidden, with three it shows.
                b.rightBtn.visibility =
                    if (works.filter { it is StickerItem }.size >= 3) View.VISIBLE else View.GONE
            }
            // On an empty result the adapter is only redrawn and the add button re-evaluated;
            // existing items are not cleared.
            if (works.isEmpty()) {
                mAdapter.notifyDataChanged()
                updateAddButton()
                return@launch
            }
            // A non-empty result fully replaces the adapter contents before the redraw.
            mAdapter.clear()
            mAdapter.addAll(works)
            mAdapter.removeItemSilently(5)
            mAdapter.notifyDataChanged()
            // With WhatsApp the header controls are shown only outside picker mode; in picker mode
            // the add button stays hidden.
            if (isWaEnabled()) {
                if (!mAdapter.isSelectionMode()) {
                    b.addBtn.visibility = View.VISIBLE
                    updateAddButton()
                    b.moreBtn.visibility = View.VISIBLE
                    b.shareBtn.visibility = View.VISIBLE
                } else {
                    b.addBtn.visibility = View.GONE
                }
            } else {
                b.addBtn.visibility = View.VISIBLE
                b.moreBtn.visibility = View.VISIBLE
                // In this branch WhatsApp is absent, so the share button always ends up hidden.
                b.shareBtn.visibility = if (!isWaEnabled()) View.GONE else View.VISIBLE
                updateAddButton()
            }
            // The right icon follows the same WhatsApp check that decides between picking and
            // sharing.
            b.actionIcon.setImageResource(if (isWaEnabled()) R.drawable.icon_bookmark_make_pack else R.drawable.share_btn_icon)
        }
    }

    private fun shareBookmark() {
        // Nothing happens while the adapter reports a load in progress.
        if (mAdapter.isEmpty) return
        Analytics.logEventWithMap("${site}_Share_Click", mapOf("portal" to "Mine"))
        val progressFragment = LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)
        progressFragment.showLoading(supportFragmentManager)
        // An empty collection name cannot be synced, so the loading dialog is closed right after
        // the failure toast.
        if (StringUtils.isEmpty(packName)) {
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
            return
        }
        // Once the sync callback fires the share flow runs and closes the loading dialog; both
        // callback arguments are ignored.
        CollectionManager.getInstance().loadCollection(packName ?: "") { _, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    ShareCoroutine(this@MineCollectionDetailActivity).run()
                }
            }
        }
    }

    private fun onRefresh() {
        loadBookmarkStickers()
    }

    internal fun setTitleText() {
        if (!packName.isNullOrEmpty()) {
            binding.title.text = packName
        }
    }

    private fun showMakePackButton() {
        val size = mAdapter.getSelectedIds().size
        val b = binding
        // The label template receives the selection count as a string, for example "2" with two
        // stickers picked.
        b.makeText.text = String.format(
            AppContext.getContext().getString(R.string.make_pack),
            size.toString()
        )
        // Below three selections the button is grey and its click only goes through the fast-click
        // check; from three on it uses the accent colour and opens the make dialog.
        if (size < 3) {
            b.makeBtn.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            b.makeBtn.setOnClickListener { onMakePackPreviewClick(it) }
        } else {
            b.makeBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            b.makeBtn.setOnClickListener { onMakePackClick(it) }
        }
    }

    private fun onMakePackClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent("BookmarkPicker_MakePack_Click")
        // The title entered in the dialog is used to build a pack from the selected stickers only,
        // and that pack is uploaded.
        CreatePackSheetDialogFragment.show(supportFragmentManager, false, site, { _, title ->
            add(true, true, title)
        })
    }

    // Fewer than three stickers are selected, so the click is only throttled
    private fun onMakePackPreviewClick(view: View) {
        ClickGuard.isFastClick(view)
    }

    /**
     * Builds a pack from the adapter's stickers, or only the selected ones when fromPicker is
     * true, and shows progress, retry and completion through a DetailDialogFragment.
     */
    internal fun add(fromPicker: Boolean = false, uploadPack: Boolean = false, packTitle: String? = null) {
        val selectedList = mAdapter.getSelectedIds()
        // The picker flow needs at least three selections; callers outside the picker are not
        // limited here.
        if (fromPicker && selectedList.size < 3) return

        // Keeps adapter order and returns when the item list is null or holds no sticker with
        // data, which also guarantees buildStickerPack a non-empty list.
        val bookmarkStickers = mAdapter.items
            ?.filter { it is StickerItem && it.value != null }
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.value as OnlineSticker }
            ?: return

        if (bookmarkStickers.isEmpty()) return

        lifecycleScope.launch {
            val dialog = SimulateDownloadDialog.newInstance(SimulateDownloadDialog.Type.BOOKMARK)
            // Closing the dialog always returns the header to default mode, even if it came from
            // the picker.
            dialog.setOnCloseCallback {
                showDefaultHeader()
            }
            dialog.show(supportFragmentManager, "Bookmark")
            // Retry dismisses this dialog and reruns the whole flow with the same arguments,
            // opening a new dialog.
            dialog.setOnPrimaryClick {
                dialog.dismissAllowingStateLoss()
                add(fromPicker, uploadPack, packTitle)
            }
            dialog.setOnCancelClick {
                Logger.d(logTag, "bookmark pack dialog canceled")
            }
            val startTime = SystemClock.elapsedRealtime()
            // The pack is built on the IO dispatcher because it may copy files and download
            // images.
            val pack = withContext(Dispatchers.IO) {
                val bookmark = OnlineBookmark()
                bookmark.name = packName ?: ""
                buildStickerPack(bookmark, bookmarkStickers, selectedList, packTitle, fromPicker)
            }
            if (uploadPack) {
                pack?.let { UGCPackHelper.exportPack(it, false, UploadResultListener()) }
            }
            val duration = SystemClock.elapsedRealtime() - startTime
            // 至少
            val needDuration = RemoteConfigLoader.getInstance().getSimulateBookmarkTime() - duration
            if (needDuration > 0) {
                delay(needDuration)
            }
            if (pack == null) {
                dialog.showFailedState()
            } else {
                // The editor opens right away, and the completion listener lets the dialog open it
                // again.
                dialog.setOnSecondaryClick {
                    openPackEditor(pack, dialog, fromPicker)
                }
                openPackEditor(pack, dialog, fromPicker)
            }
        }
    }

    /**
     * Returns null for any failure, since every throw inside is caught, logged and turned into
     * null.
     */
    internal fun buildStickerPack(
        bookmark: OnlineBookmark,
        stickers: List<OnlineSticker>,
        selectedIds: List<String>,
        packTitle: String?,
        onlySelected: Boolean
    ): StickerPack? {
        try {
            // The first sticker's anim value decides the pack type; later stickers with a
            // different value are skipped.
            val anim = stickers.first().anim
            val packStickers = ArrayList<Sticker>()
            val client = HttpApiHelper.buildClient().build()
            // With onlySelected false every sticker is a candidate and the selection is ignored.
            val candidates = stickers.filter { !onlySelected || selectedIds.contains(it.id) }
            var trayPath: String? = null
            for (sticker in candidates) {
                // A pack holds at most 30 stickers
                if (packStickers.size >= 30) break
                if (sticker.anim != anim) continue
                // A file already stored as <id>.webp in app storage is reused without any copy or
                // download.
                val file = File(AppContext.getContext().filesDir, sticker.id + ".webp")
                if (!file.exists()) {
                    // Stickers with no local file and a null or blank URL are skipped; the
                    // collection keeps only a thumbnail, used when no original URL is known.
                    val original = (sticker.original ?: sticker.thumbnail)?.takeIf { it.isNotBlank() } ?: continue
                    val cached = ImageLoader.getCachedFile(original)
                    if (cached != null) {
                        cached.copyTo(file, true)
                    } else {
                        // A failed download, including a null response body, skips this sticker
                        // instead of aborting the pack.
                        runCatching {
                            val response = client.newCall(Request.Builder().url(original).get().build()).execute()
                            if (!response.isSuccessful) {
                                response.close()
                                error("download failed")
                            }
                            val body = response.body!!
                            body.use {
                                val source = it.source()
                                file.sink().buffer().use { sink -> sink.writeAll(source) }
                            }
                            true
                        }.onFailure { file.delete() }.getOrNull() ?: continue
                    }
                }
                // The first accepted sticker file becomes the source for the tray image.
                if (trayPath == null) {
                    trayPath = file.name
                }
                val item = Sticker(file.name, emptyList())
                item.size = file.length()
                packStickers.add(item)
            }
            // Under three stickers the pack is topped up with default stickers, animated when the
            // collection type is 1; if it is still under three the throw makes the method return
            // null.
            if (packStickers.size < 3) {
                val name = packName
                val animated = if (name != null) {
                    CollectionManager.getInstance().getCollectionByName(name)?.sourceType == 1
                } else {
                    false
                }
                for (defaultSticker in if (animated) StickerConfig.animEmptyStickerNames else StickerConfig.emptyStickerNames) {
                    packStickers.add(Sticker(defaultSticker))
                }
                if (packStickers.size < 3) {
                    throw RuntimeException("pack stickers size < 3")
                }
            }
            val title = packTitle ?: bookmark.name
            // The current user's name is used only for a pack of selected stickers; otherwise the
            // bookmark author's name, then an empty string.
            val author = UserCenter.getInstance().currentUser?.name?.takeIf { onlySelected }
                ?: bookmark.authorInfo?.name
                ?: ""
            val pack = StickerPackHelper.createEmptyPack(title, author, anim == 1)
            pack.stickers = packStickers
            // trayPath is null when no sticker file was accepted, so the non-null assertion throws
            // and the method returns null.
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(trayPath!!)
            LocalPackStore.savePack(AppContext.getContext(), pack)
            return pack
        } catch (e: Throwable) {
            Logger.e(logTag, e)
            return null
        }
    }

    internal fun openPackEditor(pack: StickerPack, dialog: SimulateDownloadDialog, fromPicker: Boolean) {
        // The dialog shows success before the editor opens and is dismissed by the editor's
        // callback, unless the activity is already finishing.
        dialog.showSuccessState(true)
        StickerPackOpener.openEditor(this, pack, object : app.sticker2.StickerListener.NoOpTaskListener() { override fun onSuccess() {
            if (!isFinishing) {
                dialog.dismissAllowingStateLoss()
            }
        } })
    }

    private fun onEditorResult(result: ActivityResult) {
        // Closes this screen when the editor returns result code 222 and the activity is still
        // alive.
        if (result.resultCode == 222 && !ClickGuard.isActivityDestroyed(this)) {
            finish()
        }
    }

    internal fun updateAddButton() {
        // Requires a non-null item list and counts only sticker items, so footer or other rows
        // never count toward the minimum.
        val items = mAdapter.items!!
        var count = 0
        items.filter { it is StickerItem }.forEach {
            count++
        }
        // Both the add button and the right button need at least three stickers; below that the
        // add button is disabled and greyed.
        binding.addBtn.isEnabled = count >= 3
        binding.addBtn.setCardBackgroundColor(if (binding.addBtn.isEnabled) resources.getColor(R.color.colorAccent) else Color.parseColor("#999999"))
        binding.rightBtn.visibility = if (count < 3) View.GONE else View.VISIBLE
    }

    private fun loadBannerAd() {
        // Without a configured "bdb1" slot the ad area is hidden and no load starts.
        val adInfo = MovieWallAdFactory.create("bdb1")
        val b = binding
        if (adInfo != null) {
            ClickGuard.setGone(b.adContainer, false)
            // The listener is registered before loadAd so a load that finishes quickly still
            // reaches it.
            AdManager.getInstance().addListener(adInfo, adListener)
            AdManager.getInstance().loadAd(adInfo)
        } else {
            ClickGuard.setGone(b.adContainer, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to WhatsAppHelper so it can handle the requests it started.
        WaHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        val name = packName ?: return
        val oldResources = mAdapter.items
        // Skipped when the grid is still empty, as on the first resume before loading finishes.
        if (oldResources.isNullOrEmpty()) {
            return
        }
        val collection = CollectionManager.getInstance().getCollectionByName(name)
        val collectionItems = collection?.stickers ?: emptyList()
        val bmIds = collectionItems.map { it.id }
        // An emptied collection removes every sticker item while keeping other rows such as the
        // footer.
        if (bmIds.isEmpty()) {
            bookmarkIds.clear()
            val toRemove = mAdapter.items.filterIsInstance<StickerItem>()
            if (isWaEnabled()) {
                binding.rightBtn.visibility = View.GONE
            }
            mAdapter.items.removeAll(toRemove)
            mAdapter.notifyDataChanged()
            return
        }
        // Example: stored ids [a, b, c] and collection [b, c, d] give removeIds [a], addIds [d]
        // and new stored ids [b, c, d]; added items go at the end of the grid.
        val removeIds = bookmarkIds.filter { !bmIds.contains(it) }
        val addIds = bmIds.filter { !bookmarkIds.contains(it) }
        if (removeIds.isEmpty() && addIds.isEmpty()) {
            return
        }
        val newIds = bookmarkIds.filter { !removeIds.contains(it) } + addIds

        bookmarkIds = ArrayList(newIds)
        val removeItems = mAdapter.items.filterIsInstance<StickerItem>()
            .filter { removeIds.contains(it.getId()) }
        val addItems = collectionItems.filter { addIds.contains(it.id) }.map { item ->
            val sticker = OnlineSticker()
            sticker.id = item.id
            sticker.thumbnail = item.thumbnail
            sticker.anim = item.anim
            StickerItem(sticker)
        }
        if (removeItems.isEmpty() && addItems.isEmpty()) {
            return
        }
        mAdapter.items.removeAll(removeItems)
        mAdapter.items.addAll(addItems)
        // With WhatsApp the three-sticker threshold is applied inline, and the right button also
        // stays hidden in picker mode.
        if (isWaEnabled()) {
            binding.rightBtn.visibility =
                if (mAdapter.items.filter { it is StickerItem }.size >= 3 && !mAdapter.isSelectionMode()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding.addBtn.isEnabled = mAdapter.items.filter { it is StickerItem }.size >= 3
            if (binding.addBtn.isEnabled) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            } else {
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
            }
        } else {
            updateAddButton()
        }
        mAdapter.notifyDataChanged()
    }

    /**
     * Registered as a property initializer so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onEditorResult(result)
        }

    class PackSelectedLambda(private val activity: MineCollectionDetailActivity) {
        fun packSelectedLambda(selected: Boolean, packName: String) {
            // The second argument is always true; selected and packName pass through unchanged.
            activity.add(true, selected, packName)
        }
    }

    // Renders a freshly loaded ad into the ad container.
    class AdLoadedCoroutine(private val adWrapper: AdWrapper?, private val activity: MineCollectionDetailActivity) {
        fun run() {
            if (adWrapper == null) return
            val binding = activity.binding
            // The lookup key is the hashCode of the ad info's key.
            val cacheKey = adWrapper.info.renderType.hashCode()
            // When no holder comes back, the method returns before the loading and badge views are
            // touched.
            val adHolder = ads.binder.AdViewBinder.create(binding.adContainer, cacheKey) ?: return
            app.util.ClickGuard.updateVisibility(binding.adLoading, true)
            app.util.ClickGuard.updateVisibility(binding.adBadge, true)
            Logger.log(activity.logTag, "onAdLoadSucc and rander ad")
            adHolder.bind(adWrapper)
            // The holder's view is added to the container only after render has been given the ad.
            activity.binding.adContainer.addView(adHolder.view)
        }
    }

    // Fetches every sticker of the collection one by one on the IO dispatcher.
    class LoadStickerDataCoroutine(private val list: ArrayList<FeedItem<*>>, private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                // The header is added first, so index 0 is always the header and the stickers
                // follow in bookmark id order.
                list.add(AddItemType())
                val bookmarkIds = activity.bookmarkIds
                bookmarkIds.forEach {
                    // Each fetch is awaited before the next starts, so the total wait grows with
                    // the number of ids. With no ids, only the header is dispatched.
                    val sticker = withContext(Dispatchers.IO) {
                        api.StickerApi.getStickerInfo(it, 8 * 1000L)
                    }
                    list.add(StickerItem(sticker))
                }
                Logger.log(
                    activity.logTag,
                    "onlinestickers = $list size = ${list.size}"
                )
                activity.onDataLoadSuccess(list)
            }
        }
    }

    class ShareCoroutine(private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                var link = ""
                val collection = activity.packName.let { packName ->
                    packName?.let { CollectionManager.getInstance().getCollectionByName(it) }
                }

                // A missing pack name, a missing collection or a null remoteId all give an empty
                // share code, which ends the flow with a toast.
                val shareCode = collection?.id.orEmpty()

                if (TextUtils.isEmpty(shareCode)) {
                    ToastUtils.show(AppContext.getContext(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    return@run
                }

                if (collection != null && !collection.updateId) {
                    ToastUtils.show(AppContext.getContext(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    return@run
                }
                val bookmark = withContext(Dispatchers.IO) {
                    api.BookmarkApiHelper.loadOnlineBookmarkInfo(shareCode)
                }
                if (bookmark == null) {
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    ToastUtils.show(AppContext.getContext(), "Failed to share")
                    return@run
                }
                // A null shortId becomes empty, which skips link building below.
                val shortId = bookmark.shortId.orEmpty()
                // The share link is only built when the bookmark has a short id.
                if (shortId.isNotBlank()) {
                    // The built value is the second element of the returned pair, or empty if that
                    // is null.
                    link = withContext(Dispatchers.IO) {
                        val urlInfo = share.ShareLinkUtils.buildLink(share.ShareLinkUtils.ShareType.BOOKMARK, shareCode, shortId)
                        urlInfo.second ?: ""
                    }
                }
                LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                // The dialog thumbnail comes from the first preview, or is empty when there are no
                // previews.
                val thumbnail = if (bookmark.previews.isNotEmpty()) {
                    bookmark.previews[0].thumbnail
                } else {
                    ""
                }

                if (!activity.supportFragmentManager.isStateSaved) {
                    StickerDetailShareDialogFragment.create(link.orEmpty(), shortId, thumbnail).show(activity.supportFragmentManager, "Bookmark")
                }
            }
        }
    }

    companion object Launcher {
        /**
         * Only ids and name are sent; the ids are copied into an ArrayList because the extra needs
         * that type.
         */
        fun start(context: Context, ids: List<String>, name: String) {
            val intent = Intent()
            intent.putStringArrayListExtra("ids", ArrayList(ids))
            intent.putExtra("name", name)
            intent.setClass(context, MineCollectionDetailActivity::class.java)
            // An Application context has no task of its own, so the new activity needs NEW_TASK to
            // start from it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
