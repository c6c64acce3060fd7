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
import bookmark.CollectionManager
import com.calrolin.uc.UserCenter
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.style.personal.R
import com.bratelio.sticker.feed.FeedFooter
import com.bratelio.sticker.http.HttpClientFactory
import com.bratelio.sticker.moudle.detail.DetailDialogFragment
import com.bratelio.sticker.opener.OpenStickerDetailParams
import com.bratelio.sticker.pack.PackStorage
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.navigation.BaseActivity
import common.StickerDetailOpener
import config.RemoteConfig
import databinding.CollectionDetailBinding
import editor.PackEditorOpener
import ext.ViewExt
import search.StickerItem
import io.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import sticker.createpack.CreatePackSheetDialogFragment
import market.MarketUtils
import moredialog.BookmarkMoreDialog
import okhttp3.Request
import okio.buffer
import okio.sink
import packs.PackUtils
import utils.ImageFileCache
import utils.ItemDecoration
import app.ui.StringUtils
import app.ui.ToastUtils
import app.util.ClickGuard
import vip.VipManager
import whatsapp.DefaultStickers
import whatsapp.PackFactory
import whatsapp.TrayImageHelper
import whatsapp.WhatsAppHelper
import java.io.File
import java.util.ArrayList
import android.text.TextUtils
import ads.request.AdWrapper
import eq.CollectionShareDialog
import io.ListItem
import zp.HeaderItem

/**
 * Screen state is shared across handlers through packName, bookmarkIds and the adapter, so rename,
 * reload, resume and pack building all read the same values.
 */
class MineCollectionDetailActivity : BaseActivity() {

    private lateinit var binding: CollectionDetailBinding

    private lateinit var mAdapter: MineCollectionAdapter

    /**
     * Set only when the more dialog reports a delete, immediately before the activity finishes.
     */
    private var collectionDeleted = false

    /**
     * Key for every CollectionManager lookup and the header title; while it is null, lookups yield
     * no collection and sharing fails at once.
     */
    private var packName: String? = null

    private val logTag = "MineCollection"

    /**
     * Ids last known to be shown in the grid: seeded from the "ids" extra, replaced by the diff in
     * onResume, and handed to AddStickerDialog as the already selected set.
     */
    private var bookmarkIds = ArrayList<String>()

    private var bookmarkId = ""

    private val site = "BookmarkDetail"

    /**
     * Evaluated once per activity instance, so installing or removing WhatsApp while the screen is
     * open is not seen by isWaEnabled; onAddClick checks afresh instead.
     */
    private val waEnabledLazy = lazy {
        !WhatsAppHelper.isWhatsAppMissing(false)
    }

    /**
     * Registered for the banner slot in loadBannerAd and removed in onDestroy; a loaded ad is
     * shown inside adContainer.
     */
    private val adListener = object : AdListener {
        override fun onAdLoaded(adx: AdInfo, scene: LoadedAd, needJump: Boolean) {
            lifecycleScope.b {
                AdManager.getInstance().showBanner(binding.adContainer, scene)
            }
        }

        override fun onAdFailed(impAd: AdInfo, success: Boolean, scene: AdError) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = CollectionDetailBinding.inflate(LayoutInflater.from(this))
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
        val dialog = BookmarkMoreDialog()
        // Renaming only changes the local packName and title; all later collection lookups use the
        // new name.
        dialog.setOnRenameListener { newName ->
            dialog.dismissAllowingStateLoss()
            packName = newName
            setTitleText()
        }
        dialog.setOnDeleteListener {
            collectionDeleted = true
            finish()
        }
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
        val scrollThreshold = ViewExt.dp2px(20f)
        b.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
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
        mAdapter = MineCollectionAdapter(inflater, object : MineCollectionAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: StickerItem?) {
                // Clicks on items without sticker data are ignored.
                val sticker = item?.getData() ?: return
                val params = sticker.getStrategy()
                // Passes the full image URL and the large thumbnail so the detail screen has
                // images to show before its own load completes.
                val preloadData = StickerDetailPreLoadData(
                    sticker.getUrl(),
                    sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
                )
                StickerDetailOpener.openStickerDetail(
                    this@MineCollectionDetailActivity,
                    sticker.getId(),
                    null,
                    null,
                    false,
                    "BookmarkDetail",
                    preloadData,
                    sticker.getIsHD(),
                    sticker.getAnim(),
                    null,
                    OpenStickerDetailParams(strategy = params)
                )
            }
        })
        // Any selection change recomputes the make button's count, colour and click handler.
        mAdapter.setOnSelectChangedListener {
            Analytics.logEvent("BookmarkPicker_Item_Select")
            showMakePackButton()
        }
        mAdapter.setOnAddMoreClickListener {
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
                CollectionManager.get().getCollection(name)?.type == 1
            } else {
                false
            }
            AddStickerDialog.show(
                animated,
                packName ?: "",
                if (fromPicker) "BookmarkPicker" else "BookmarkDetail",
                supportFragmentManager
            ) {
                // After the dialog returns, the make button is refreshed to the new selection.
                showMakePackButton()
            }.setSelectedIds(bookmarkIds)
        }
        mAdapter.setFooterListener(object : FeedFooter.Listener {
            override fun onAction(type: Int) {
                // Type 1 opens the market page for the default package and logs it, type 3 only
                // logs a show event, and other types do nothing.
                when (type) {
                    1 -> {
                        MarketUtils.openMarket(this@MineCollectionDetailActivity, MarketUtils.getDefaultPackage(), true)
                        Analytics.logEventWithParams("Footer_GP", AnalyticsParams.of("site", "BookmarkDetail"))
                    }
                    3 -> Analytics.logEventWithParams("Footer_GP_Show", AnalyticsParams.of("site", "BookmarkDetail"))
                }
            }

            override fun onRetry() {}
        })
        mAdapter.setLoadState(2)
        b.recyclerView.adapter = mAdapter

        // Three vertical columns; the decoration is given the same span count so its spacing
        // matches.
        b.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        b.recyclerView.addItemDecoration(ItemDecoration(10, 10, 20, 20, 3))
        b.refreshLayout.setOnRefreshListener { onRefresh() }
        ClickGuard.applyRefreshStyle(b.refreshLayout)
        // VIP users never see the ad area here; loadBannerAd may change its visibility afterwards.
        b.adContainer.visibility = if (VipManager.isVip()) View.GONE else View.VISIBLE
    }

    private fun onShareClick(view: View) {
        if (ViewExt.isFastClick(view)) return
        shareBookmark()
    }

    private fun onRightButtonClick(view: View) {
        if (ViewExt.isFastClick(view)) return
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
        if (ViewExt.isFastClick(view)) return
        // Checked on every click rather than through the cached lazy value, so a newly installed
        // WhatsApp is noticed here.
        val waEnable = !WhatsAppHelper.isWhatsAppMissing(false)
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
        b.refreshLayout.isRefreshing = false
        b.refreshLayout.isEnabled = false
        // The title turns into the cancel label and, through the listener below, leaves picker
        // mode when tapped.
        b.title.text = AppContext.getContext().getString(R.string.cancel)
        b.title.updateLayoutParams<LinearLayout.LayoutParams> {
            setMargins(ViewExt.dp2px(15f), topMargin, rightMargin, bottomMargin)
        }
        b.title.setOnClickListener { onPickerBackClick(it) }
        mAdapter.setPickerMode(true)
    }

    private fun onPickerBackClick(view: View) {
        Analytics.logEvent("BookmarkPicker_Back_Click")
        showDefaultHeader()
    }

    private fun showDefaultHeader() {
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
            setMargins(ViewExt.dp2px(9f), topMargin, rightMargin, bottomMargin)
        }
        // Restores pull-to-refresh and every header control; the right button is shown here
        // whatever the sticker count.
        b.refreshLayout.isEnabled = true
        b.title.setOnClickListener { onTitleClick(it) }
        mAdapter.setPickerMode(false)
    }

    // Swallows clicks on the title while the default header is shown
    private fun onTitleClick(view: View) {

    }

    private fun loadBookmarkStickers() {
        mAdapter.setLoadState(2)
        binding.refreshLayout.isRefreshing = true
        // Collection items are copied into OnlineSticker objects carrying only id, thumbnail and
        // anim; a null name or unknown collection leaves the list empty.
        val works = ArrayList<FeedItem<*>>()
        lifecycleScope.launch {
            val name = packName
            val collection = if (name != null) CollectionManager.get().getCollection(name) else null
            collection?.items?.forEach { item ->
                val sticker = OnlineSticker()
                sticker.id = item.id
                sticker.thumbnail = item.thumbnail
                sticker.anim = item.anim
                works.add(StickerItem(sticker))
            }
            // Even an empty list is passed on, so the refresh spinner is always stopped.
            onDataLoadSuccess(works)
        }
    }

    private fun onDataLoadSuccess(works: List<FeedItem<*>>) {
        lifecycleScope.launch(Dispatchers.Main) {
            val b = binding
            b.refreshLayout.isRefreshing = false
            b.recyclerView.visibility = View.VISIBLE
            if (isWaEnabled() && !mAdapter.isPickerMode()) {
                // The pack button needs at least three sticker items: with two the button is
                // hidden, with three it shows.
                b.rightBtn.visibility =
                    if (works.filter { it is StickerItem }.size >= 3) View.VISIBLE else View.GONE
            }
            // On an empty result the adapter is only redrawn and the add button re-evaluated;
            // existing items are not cleared.
            if (works.isEmpty()) {
                mAdapter.refresh()
                updateAddButton()
                return@launch
            }
            // A non-empty result fully replaces the adapter contents before the redraw.
            mAdapter.clearItems()
            mAdapter.addItems(works)
            mAdapter.setLoadState(5)
            mAdapter.refresh()
            // With WhatsApp the header controls are shown only outside picker mode; in picker mode
            // the add button stays hidden.
            if (isWaEnabled()) {
                if (!mAdapter.isPickerMode()) {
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
            b.rightIcon.setImageResource(if (isWaEnabled()) R.drawable.icon_bookmark_make_pack else R.drawable.share_btn_icon)
        }
    }

    private fun shareBookmark() {
        // Nothing happens while the adapter reports a load in progress.
        if (mAdapter.isLoading()) return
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
        // The loading dialog is closed once the sync callback fires; both callback arguments are
        // ignored.
        CollectionManager.get().syncCollection(packName ?: "") { _, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
                }
            }
        }
    }

    private fun onRefresh() {
        loadBookmarkStickers()
    }

    private fun setTitleText() {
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
        if (ViewExt.isFastClick(view)) return
        Analytics.logEvent("BookmarkPicker_MakePack_Click")
        // The title entered in the dialog is used to build a pack from the selected stickers only,
        // and that pack is uploaded.
        MakePackDialog.show(supportFragmentManager, site, false, { title ->
            add(true, true, title)
        })
    }

    // Fewer than three stickers are selected, so the click is only throttled
    private fun onMakePackPreviewClick(view: View) {
        ViewExt.isFastClick(view)
    }

    /**
     * Builds a pack from the adapter's stickers, or only the selected ones when fromPicker is
     * true, and shows progress, retry and completion through a DetailDialogFragment.
     */
    private fun add(fromPicker: Boolean = false, uploadPack: Boolean = false, packTitle: String? = null) {
        val selectedList = mAdapter.getSelectedIds()
        // The picker flow needs at least three selections; callers outside the picker are not
        // limited here.
        if (fromPicker && selectedList.size < 3) return

        // Keeps adapter order and returns when the item list is null or holds no sticker with
        // data, which also guarantees buildStickerPack a non-empty list.
        val bookmarkStickers = mAdapter.items
            ?.filter { it is StickerItem && it.getData() != null }
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.getData() as OnlineSticker }
            ?: return

        if (bookmarkStickers.isEmpty()) return

        lifecycleScope.launch {
            val dialog = DetailDialogFragment.newInstance(DetailDialogFragment.Source.BOOKMARK)
            // Closing the dialog always returns the header to default mode, even if it came from
            // the picker.
            dialog.setOnCloseListener {
                showDefaultHeader()
            }
            dialog.show(supportFragmentManager, "Bookmark")
            // Retry dismisses this dialog and reruns the whole flow with the same arguments,
            // opening a new dialog.
            dialog.setOnRetryListener {
                dialog.dismissAllowingStateLoss()
                add(fromPicker, uploadPack, packTitle)
            }
            dialog.setOnCancelListener {
                Logger.d(logTag, "bookmark pack dialog canceled")
            }
            val startTime = SystemClock.elapsedRealtime()
            // The pack is built on the IO dispatcher because it may copy files and download
            // images.
            val pack = withContext(Dispatchers.IO) {
                val bookmark = OnlineBookmark()
                bookmark.name = packName
                buildStickerPack(bookmark, bookmarkStickers, selectedList, packTitle, fromPicker)
            }
            if (uploadPack) {
                PackUtils.uploadPack(pack, false) {

                }
            }
            val duration = SystemClock.elapsedRealtime() - startTime
            // 至少
            val needDuration = RemoteConfig.getInstance().getMinLoadingDuration() - duration
            if (needDuration > 0) {
                delay(needDuration)
            }
            if (pack == null) {
                dialog.showFailed()
            } else {
                // The editor opens right away, and the completion listener lets the dialog open it
                // again.
                dialog.setOnCompleteListener {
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
    private fun buildStickerPack(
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
            val client = HttpClientFactory.newBuilder().build()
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
                    // Stickers with no local file and a null or blank original URL are skipped.
                    val original = sticker.original?.takeIf { it.isNotBlank() } ?: continue
                    val cached = ImageFileCache.findCachedFile(original)
                    if (cached != null) {
                        cached.copyTo(file, true)
                    } else {
                        // A failed download, including a null response body, skips this sticker
                        // instead of aborting the pack.
                        runCatching {
                            val body = client.newCall(Request.Builder().url(original).get().build()).execute().body!!
                            body.use {
                                val source = it.source()
                                file.sink().buffer().use { sink -> sink.writeAll(source) }
                            }
                            true
                        }.getOrNull() ?: continue
                    }
                }
                // The first accepted sticker file becomes the source for the tray image.
                if (trayPath == null) {
                    trayPath = file.absolutePath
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
                    CollectionManager.get().getCollection(name)?.type == 1
                } else {
                    false
                }
                for (defaultSticker in DefaultStickers.getStickerNames(animated)) {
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
            val pack = PackFactory.createPack(title, author, anim == 1)
            pack.stickers = packStickers
            // trayPath is null when no sticker file was accepted, so the non-null assertion throws
            // and the method returns null.
            pack.trayImageFile = TrayImageHelper.createTrayImage(trayPath!!)
            PackStorage.save(AppContext.getContext(), pack)
            return pack
        } catch (e: Throwable) {
            Logger.e(logTag, e)
            return null
        }
    }

    private fun openPackEditor(pack: StickerPack, dialog: DetailDialogFragment, fromPicker: Boolean) {
        // The dialog shows success before the editor opens and is dismissed by the editor's
        // callback, unless the activity is already finishing.
        dialog.showSuccess()
        PackEditorOpener.open(this, pack) {
            if (!isFinishing) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    private fun onEditorResult(result: ActivityResult) {
        // Closes this screen when the editor returns result code 222 and the activity is still
        // alive.
        if (result.resultCode == 222 && !ClickGuard.isActivityDestroyed(this)) {
            finish()
        }
    }

    private fun updateAddButton() {
        // Requires a non-null item list and counts only sticker items, so footer or other rows
        // never count toward the minimum.
        val n = mAdapter.items!!
        var count = 0
        n.filter { it is StickerItem }.forEach {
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
        val adx = AdSlots.get("bdb1")
        val b = binding
        if (adx != null) {
            ViewExt.setGone(b.adContainer, false)
            // The listener is registered before loadAd so a load that finishes quickly still
            // reaches it.
            AdManager.getInstance().addListener(adx, adListener)
            AdManager.getInstance().loadAd(adx)
        } else {
            ViewExt.setGone(b.adContainer, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to WhatsAppHelper so it can handle the requests it started.
        WhatsAppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        val name = packName ?: return
        val oldResources = mAdapter.items
        // Skipped when the grid is still empty, as on the first resume before loading finishes.
        if (oldResources.isNullOrEmpty()) {
            return
        }
        val collection = CollectionManager.get().getCollection(name)
        val collectionItems = collection?.items ?: emptyList()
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
            mAdapter.refresh()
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
                if (mAdapter.items.filter { it is StickerItem }.size >= 3 && !mAdapter.isPickerMode()) {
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
        mAdapter.refresh()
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
            addToPackStatic(activity, true, selected, packName)
        }
    }

    // Renders a freshly loaded ad into the ad container.
    class AdLoadedCoroutine(private val adWrapper: AdWrapper?, private val activity: MineCollectionDetailActivity) {
        fun run() {
            if (adWrapper == null) return
            val binding = getBinding(activity)
            // The lookup key is the hashCode of the ad info's key.
            val cacheKey = adWrapper.adInfo().key().hashCode()
            // When no holder comes back, the method returns before the loading and badge views are
            // touched.
            val adHolder = qm.AdViewFactory.obtain(binding.adContainer, cacheKey) ?: return
            app.util.ClickGuard.updateVisibility(binding.adLoading, true)
            app.util.ClickGuard.updateVisibility(binding.adBadge, true)
            Logger.log(getLogTag(activity), "onAdLoadSucc and rander ad")
            adHolder.render(adWrapper)
            // The holder's view is added to the container only after render has been given the ad.
            getBinding(activity).adContainer.addView(adHolder.view())
        }
    }

    // Fetches every sticker of the collection one by one on the IO dispatcher.
    class LoadStickerDataCoroutine(private val list: ArrayList<ListItem<*>>, private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                // The header is added first, so index 0 is always the header and the stickers
                // follow in bookmark id order.
                list.add(HeaderItem())
                val bookmarkIds = getBookmarkIds(activity)
                bookmarkIds.forEach {
                    // Each fetch is awaited before the next starts, so the total wait grows with
                    // the number of ids. With no ids, only the header is dispatched.
                    val sticker = withContext(Dispatchers.IO) {
                        un.StickerRepository.fetchSticker(it, "MineCollection", 8 * 1000)
                    }
                    list.add(StickerItem(sticker))
                }
                Logger.log(
                    getLogTag(activity),
                    "onlinestickers = $list size = ${list.size}"
                )
                dispatchDataLoadSuccess(activity, list)
            }
        }
    }

    class ShareCoroutine(private val activity: MineCollectionDetailActivity) {
        suspend fun run() {
            kotlin.run {
                var link = ""
                val collection = getPackName(activity).let { packName ->
                    packName?.let { qj.CollectionManager.Companion.get().findCollection(it) }
                }

                // A missing pack name, a missing collection or a null remoteId all give an empty
                // share code, which ends the flow with a toast.
                val shareCode = collection?.remoteId().orEmpty()

                if (TextUtils.isEmpty(shareCode)) {
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    return@run
                }

                if (collection != null && !collection.isShareable()) {
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                }
                val bookmark = withContext(Dispatchers.IO) {
                    un.BookmarkRepository.loadBookmark(shareCode)
                }
                if (bookmark == null) {
                    LoadingWithTitleFragment.dismissLoading(activity.supportFragmentManager)
                    fx.ToastHelper.show(AppContext.context(), "Failed to share")
                    return@run
                }
                // A null shortId becomes empty, which skips link building below.
                val shortId = bookmark.shortId.orEmpty()
                // The share link is only built when the bookmark has a short id.
                if (shortId.isNotBlank()) {
                    // The built value is the second element of the returned pair, or empty if that
                    // is null.
                    link = withContext(Dispatchers.IO) {
                        val urlInfo = zw.ShareLinkBuilder.build(zw.ShareLinkBuilder.LinkType.BOOKMARK, shareCode, shortId)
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

                if (!activity.supportFragmentManager.V0()) {
                    CollectionShareDialog.newInstance(link.orEmpty(), shortId, thumbnail).show(activity.supportFragmentManager, "Bookmark")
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
