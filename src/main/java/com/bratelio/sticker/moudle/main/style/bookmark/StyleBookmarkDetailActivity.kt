/*
 * Shows one bookmark's stickers in a three-column staggered grid, with an author header, a follow
 * button, an ad slot and a select mode that turns stickers into a local sticker pack. onCreate
 * parses the bookmark from the intent and closes the screen if that fails; otherwise it wires the
 * views, fills the header, requests the first page, loads the ad and logs the open. Data flows
 * from refreshStickers into loadBookmarkData (server fetch, then header update on Main) and
 * loadStickers (paged API callback into onDataLoadSuccess or onDataLoadFailed, which update the
 * adapter and drop stickers already stored locally). Pack creation goes through add: it shows a
 * progress dialog, runs createStickerPack on IO, pads the wait to a remote-config minimum, then
 * passes the pack to the editor through savePackInternal. The lateinit bookmark and adapter are
 * shared by all of these, so nothing may touch them until onCreate has set them.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import app.ads.NoopAdListener
import adinfo.AdInfoFactory
import aderror.AdError2
import admanager.AdManager
import ads.request.AdInfo
import ads.request.AdWrapper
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.BookmarkApiHelper
import core.AppContext
import ads.callback.ListLoadCallback
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog as PackNameDialog
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.navigation.BaseActivity
import app.navigation.ContentOpener
import app.config.RemoteConfigLoader
import app.binding.BiddingBinding
import app.feeditem.FeedItem
import analytics.Analytics
import app.util.ClickGuard
import base.OnlineStickerItem
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import sticker.createpack.CreatePackSheetDialogFragment
import app.store.ActivityLauncher
import menu.StickerMenuDialog
import okhttp3.Request
import okio.buffer
import okio.sink
import sticker.StickerPackOpener
import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.blocklist.WaHelper
import storage.LocalPackStore
import app.ui.ClickUtils
import app.ui.GridSpacingDecoration
import app.ui.ImageLoader
import app.ui.StringUtils
import app.ui.ToastUtils

class StyleBookmarkDetailActivity : BaseActivity() {

    /**
     * Inflated in onCreate before any other view access. It is internal so BiddingScrollListener
     * can change the header's alpha.
     */
    internal lateinit var binding: BiddingBinding

    /**
     * Evaluated once on first use from remote config. initViews and showNormalTitleBar both read
     * this same cached value, so leaving select mode restores the right button exactly as it was
     * first shown.
     */
    private val rightBtnVisible: Boolean by lazy {
        return@lazy RemoteConfigLoader.getInstance().isBookmarkSelectEnabled()
    }

    /**
     * Becomes true only after a bookmark was parsed. onResume checks it because bookmark and
     * adapter are lateinit and would throw if onCreate had finished the activity early.
     */
    private var initialized = false
    internal var hasMore = false

    /**
     * Replaced in place by loadBookmarkData whenever the server returns a bookmark. Later reads of
     * the header, the follow state and the pack author therefore see the latest fetched copy.
     */
    internal lateinit var bookmark: OnlineBookmark
    private lateinit var adapter: BookmarkStickerAdapter
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. It is used for the report page; a result code of 222
     * closes this detail screen too, unless the activity is already destroyed.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == 222 && !ClickUtils.isDestroyed(this)) {
            finish()
        }
    }

    /**
     * Registered with AdManager in loadAd and removed in onDestroy.
     */
    private val adListener: NoopAdListener = object : NoopAdListener() {
        override fun onAdLoaded(adInfo: AdInfo, ad: AdWrapper, isCacheReturned: Boolean) {
            // launchWhenResumed holds the render until the activity is resumed. An ad that loads
            // while the screen is in the background is drawn when the user comes back.
            lifecycleScope.launchWhenResumed {
                renderAd(ad)
            }
        }

        override fun onAdFailed(adInfo: AdInfo, preload: Boolean, error: AdError2?) {
        }
    }

    companion object {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to super first and then to WaHelper as well, so requests started
        // through that helper receive their outcome here.
        WaHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BiddingBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // The back and more buttons depend only on binding, so they are wired before parsing and
        // still respond even if the bookmark turns out to be invalid.
        bindTopButtons()
        //获取传过来的数据
        val bookmarkInfo: String? = intent.getStringExtra("bookmark_info")
        val model = ModelParser.createModel<OnlineBookmark?>(
            bookmarkInfo,
            OnlineBookmark::class.java
        )
        // With no model the screen closes at once and initialized stays false, which keeps
        // onResume from touching the unset bookmark and adapter.
        if (model == null) {
            finish()
            return
        }
        initialized = true
        bookmark = model
        initViews()
        updateHeaderInfo()
        // The adapter was created in initViews just above. forceRefresh is false and firstLoad is
        // true, so loadStickers always makes a request on this path.
        refreshStickers(if (adapter.isEmpty) "FirstIn" else "onResume", false, firstLoad = true)
        loadAd()
        trackOpen()
    }

    override fun onDestroy() {
        // After this, AdManager no longer calls back into a destroyed activity.
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            return
        }
        // Stickers the user saved locally while away (for example through the pack editor) are
        // removed from the current list on return. Only a real removal triggers a redraw.
        if (removeFollowedStickers(adapter.getItems())) {
            adapter.notifyDataChanged()
        }
        // firstLoad is false here, so loadStickers only redraws when items already exist and
        // fetches only when the list is empty. refreshStickers still re-fetches the bookmark
        // header on every resume.
        refreshStickers(if (adapter.isEmpty) "FirstIn" else "onResume", true, false)
    }

    /**
     * Two modes. Called with no arguments from the Add button, it packs every loaded sticker under
     * the bookmark name. Called from OnPackAdded with selectMode true, it packs only the selected
     * ids under the entered name.
     */
    internal fun add(selectMode: Boolean = false, edited: Boolean = false, packName: String? = null) {
        val selectedIds: List<String> = adapter.getSelectedIds()
        // In select mode fewer than three selected ids end the call silently. updateMakePackButton
        // only routes to this path once three are selected.
        if (selectMode && selectedIds.size < 3) {
            return
        }

        val items: List<FeedItem<*>>? = adapter.getItems()
        // Only sticker items with data count. Any other feed items in the adapter, such as
        // footers, are dropped.
        val filteredStickers = items?.filter { it is OnlineStickerItem && it.data != null }
        if (null == filteredStickers || filteredStickers.isEmpty()) {
            return
        }

        val stickers: MutableList<OnlineSticker> = ArrayList<OnlineSticker>()
        for (feedItem in filteredStickers) {
            stickers.add(((feedItem as OnlineStickerItem).data as OnlineSticker))
        }
        // This check counts every loaded sticker, not the selection. createStickerPack checks for
        // three again after filtering by anim type and download success, because that number can
        // be smaller.
        if (stickers.size < 3) {
            ToastUtils.show(
                AppContext.get(),
                R.string.pack_box_limit_sticker_tips
            )
            return
        }

        // The coroutine runs on the main thread in lifecycleScope and is cancelled if the activity
        // is destroyed mid-build.
        lifecycleScope.launch {
            val dialog = PackNameDialog.newInstance(PackNameDialog.Type.PACK)
            dialog.show(supportFragmentManager, "Bookmark")
            // The primary action dismisses this dialog and reruns add with the same arguments,
            // which shows a fresh dialog and rebuilds the pack from scratch.
            dialog.setOnPrimaryClick {
                dialog.dismissAllowingStateLoss()
                add(selectMode, edited, packName)
            }
            // Closing the dialog always returns the title bar to normal mode, even if select mode
            // was active.
            dialog.setOnCloseCallback {
                showNormalTitleBar()
            }

            val startTs = SystemClock.elapsedRealtime()
            val stickerPack = withContext(Dispatchers.IO) {
                createStickerPack(
                    bookmark,
                    stickers,
                    selectedIds,
                    packName,
                    selectMode
                )
            }
            // The config value is compared with elapsed milliseconds. If it is 3000 and the build
            // took 1200 ms, the coroutine waits a further 1800 ms so the dialog stays up for at
            // least 3000 ms. If the build took 3500 ms, cost is negative and there is no wait.
            val cost = RemoteConfigLoader.getInstance().getSimulateBookmarkTime() -
                    (SystemClock.elapsedRealtime() - startTs)
            if (cost > 0) {
                delay(cost)
            }
            // A null pack means createStickerPack hit an exception or ended with fewer than three
            // usable stickers; the dialog shows its failed state instead.
            if (stickerPack == null) {
                dialog.showFailedState()
                return@launch
            }

            // The secondary action reopens the editor with the same pack, which has already been
            // saved. The call below opens the editor immediately the first time.
            dialog.setOnSecondaryClick {
                savePackInternal(stickerPack, dialog, selectMode)
            }
            savePackInternal(stickerPack, dialog, selectMode)
        }
    }

    /**
     * Inverse of enterSelectMode: it restores the buttons, the header and pull-to-refresh, resets
     * the title's left margin from 15dp back to 9dp, and switches the adapter out of selection
     * mode.
     */
    internal fun showNormalTitleBar() {
        binding.makeBtn.visibility = View.GONE
        binding.addBtn.visibility = View.VISIBLE
        binding.moreBtn.visibility = View.VISIBLE
        binding.backBtn.visibility = View.VISIBLE
        binding.rightBtn.visibility = if (isRightButtonVisible()) View.VISIBLE else View.GONE
        binding.title.setText(AppContext.get().getString(R.string.collections))
        binding.refreshLayout.setEnabled(true)
        binding.clUserInfo.visibility = View.VISIBLE
        // Replaces the Cancel listener set in select mode with a no-op, so tapping the title does
        // nothing in normal mode.
        binding.title.setOnClickListener { }
        val headerLp: LinearLayout.LayoutParams = binding.title.layoutParams as LinearLayout.LayoutParams
        headerLp.setMargins(
            ClickGuard.dp(9.0f), headerLp.topMargin, headerLp.rightMargin,
            headerLp.bottomMargin
        )
        binding.title.layoutParams = headerLp
        adapter.setSelectionMode(false)
    }

    /**
     * Runs on Dispatchers.IO via add. It copies or downloads each sticker's webp into filesDir,
     * builds a pack of at most 30 files, saves it locally and returns it. Any throwable, or fewer
     * than three usable stickers, gives null and nothing is saved.
     */
    internal fun createStickerPack(
        bookmark: OnlineBookmark,
        stickerList: List<OnlineSticker>,
        selectedIds: List<String>,
        packName: String?,
        selectedOnly: Boolean
    ): StickerPack? {
        var trayPath: String? = null
        try {
            // The pack type comes from the first sticker in stickerList, not from the filtered
            // selection. first() throws on an empty list, which the catch below turns into null.
            val animType: Int = stickerList.first().anim
            val stickers: MutableList<Sticker> = ArrayList<Sticker>()
            // One OkHttp client serves every download in this call.
            val client = HttpApiHelper.buildClient().build()
            val selectedStickerList = ArrayList<OnlineSticker>()
            for (item in stickerList) {
                // selectedOnly is the select-mode flag. When it is true only selected ids are
                // kept; otherwise every loaded sticker is used.
                if (!selectedOnly || selectedIds.contains(item.id)) {
                    selectedStickerList.add(item)
                }
            }
            // The 30 cap counts stickers actually added, not stickers visited. Stickers whose anim
            // differs from animType are skipped, so loaded anims 1, 0, 1 with animType 1 give a
            // pack of the first and third.
            for (it in selectedStickerList) {
                if (stickers.size >= 30) {
                    break
                }
                if (it.anim != animType) {
                    continue
                }
                // Files are named by sticker id. One already present from an earlier build is
                // reused without copying or downloading.
                val dst = File(AppContext.get().filesDir, it.id + ".webp")
                if (!dst.exists()) {
                    val originalUrl = it.original
                    // A sticker with no original URL cannot be fetched and is left out.
                    if (originalUrl == null || originalUrl.isBlank()) {
                        continue
                    }
                    // The image loader's cache is tried first; a cached file is copied over dst,
                    // overwriting any existing file.
                    val src = ImageLoader.getCacheFile(originalUrl)
                    if (null == src) {
                        // 下载失败时跳过该贴纸
                        runCatching {
                            val request = Request.Builder().url(originalUrl).get().build()
                            client.newCall(request).execute().use { response ->
                                check(response.isSuccessful)
                                response.body!!.use { body ->
                                    val source = body.source()
                                    dst.sink().buffer().use { sink ->
                                        sink.writeAll(source)
                                    }
                                }
                            }
                            true
                        }.onFailure { dst.delete() }.getOrNull() ?: continue
                    } else {
                        src.copyTo(dst, true)
                    }
                }
                // The tray image is the first sticker that made it into the pack.
                if (trayPath == null) {
                    trayPath = dst.name
                }
                val sticker = Sticker(dst.name, emptyList())
                // size records the file length in bytes.
                sticker.size = dst.length()
                stickers.add(sticker)
            }

            // This count is taken after the anim filter, missing URLs and failed downloads, so it
            // can be below three even when add passed its own check.
            if (stickers.size < 3) {
                Logger2.e(
                    "StyleBookmarkDetailActivity",
                    RuntimeException("pack stickers size < 3")
                )
                return null
            }

            // From the Add button packName is null, so the pack takes the bookmark's name.
            val finalName = packName ?: bookmark.name

            val user: User? = UserCenter.getInstance().getCurrentUser()
            var authorName: String? = null
            if (null != user) {
                authorName = user.name
            }
            // The current user's name is used only in select mode and only if a user with a
            // non-null name exists. Otherwise the bookmark author's name is used, or an empty
            // string when the bookmark has no author info.
            if (null == authorName || !selectedOnly) {
                // 用户没有昵称或 selectedOnly 为 false 时，使用 Bookmark 作者名称
                authorName = bookmark.authorInfo?.name ?: ""
            }
            // The third argument is true only when animType equals 1.
            val pack = StickerPackHelper.createEmptyPack(
                finalName,
                authorName,
                animType == 1
            )
            pack.setStickers(stickers)
            // trayPath is non-null here because at least three stickers were added and the first
            // one set it. The file name is handed to convertWebpToPng for the tray image.
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(trayPath!!))

            // The pack is stored locally before returning, so it exists even if the editor is
            // never opened.
            LocalPackStore.savePack(AppContext.get(), pack)
            return pack
        } catch (t: Throwable) {
            Logger2.e("StyleBookmarkDetailActivity", t)
            return null
        }
    }

    /**
     * The old status is read before followUser runs, so the event names the action taken:
     * following someone already followed logs "UnFollow". The callback refreshes the button once
     * the change completes.
     */
    internal fun toggleFollowUser() {
        val oldStatus: Boolean = bookmark.isFollowed
        bookmark.followUser { updateFollowStatus() }
        val event: String = if (oldStatus) "UnFollow" else "Follow"
        val props = HashMap<String, String>()
        props.put("author", bookmark.authorTypeName)
        Analytics.logEvent("BookmarkDetail", props, event, "Click")
    }

    private fun isRightButtonVisible(): Boolean {
        return rightBtnVisible
    }

    private fun bindTopButtons() {
        binding.backBtn.setOnClickListener { finish() }
        binding.moreBtn.setOnClickListener { showMoreMenu() }
    }

    private fun initViews() {
        binding.followBtn.setOnClickListener { onFollowClicked(it) }
        binding.rightBtn.visibility =
            if (isRightButtonVisible()) View.VISIBLE else View.GONE
        binding.rightBtn.setOnClickListener { onPackClicked(it) }
        binding.addBtn.setOnClickListener { onAddClicked(it) }
        binding.avatarLayout.setOnClickListener { onAvatarClicked(it) }
        binding.userName.setOnClickListener { onAuthorClicked(it) }

        // The header stays invisible for the first 20dp of scroll and then fades in over 5% of the
        // screen height; see BiddingScrollListener.
        val topLimit = ClickGuard.dp(20f)
        binding.recyclerView.addOnScrollListener(
            StyleBookmarkDetailActivity.BiddingScrollListener(
                topLimit,
                this,
                0.05f
            )
        )
        // Taps on items with null data are ignored. Otherwise the sticker detail opens by id with
        // "BookmarkDetail" as the source.
        adapter =
            BookmarkStickerAdapter(
                LayoutInflater.from(this)
            ) { v, item ->
                item.data?.let {
                    StickerDetailPreLoadData(
                        item.data!!.url,
                        item.data!!.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
                    )
                    ContentOpener.openStickerQuick(
                        this@StyleBookmarkDetailActivity,
                        it.id,
                        false,
                        "BookmarkDetail"
                    )
                }
            }
        // Every selection change is logged and then refreshes the make-pack label and its enabled
        // style.
        adapter.selectionChangedListener = {
            Analytics.logClick("BookmarkPicker", "Item", "Select")
            updateMakePackButton()
        }
        // Footer actions by type: 1 opens this app's store page and logs a GP click, 2 loads the
        // next page, and 3 only logs a GP footer impression.
        adapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(type: Int) {
                if (type == 1) {
                    ActivityLauncher.open(this@StyleBookmarkDetailActivity, ActivityLauncher.getAppPackageName(), true)
                    val params: HashMap<String, String> = HashMap<String, String>()
                    params.put(
                        "portal",
                        "BookmarkDetail"
                    )
                    Analytics.trackEventWithParams(
                        this@StyleBookmarkDetailActivity,
                        "Footer",
                        params,
                        "GP",
                        "Click"
                    )
                } else if (type == 2) {
                    loadStickers("onMoreShow", false, true)
                } else if (type == 3) {
                    val params: HashMap<String, String> = HashMap<String, String>()
                    params.put(
                        "portal",
                        "BookmarkDetail"
                    )
                    Analytics.trackEventWithParams(
                        this@StyleBookmarkDetailActivity,
                        "Footer",
                        params,
                        "GP",
                        "Show"
                    )
                }
            }

            override fun onRetry() {
                loadStickers("OnMoreClick", false, true)
            }
        })
        adapter.removeItemSilently(2)
        binding.recyclerView.setAdapter(adapter)
        // The grid has three columns, and the spacing decoration is given the same span count of
        // 3. The two values must change together.
        binding.recyclerView.setLayoutManager(
            SafeStaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL
            )
        )
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_20),
                3
            )
        )
        // A pull refresh passes forceRefresh and firstLoad as true, so onDataLoadSuccess clears
        // the list and replaces it.
        binding.refreshLayout.setOnRefreshListener { onRefresh() }
        ClickUtils.setupRefreshLayout(binding.refreshLayout)
    }

    private fun onAuthorClicked(view: View?) {
        val author: OnlineBookmarkAuthorInfo? = bookmark.authorInfo
        if (author != null) {
            ContentOpener.openUserDetail(
                this, author.id,
                "BookmarkDetail"
            )
        }
    }

    private fun onRefresh() {
        refreshStickers("onPull", true, true)
    }

    private fun onFollowClicked(view: View?) {
        val loginChecked = MutableStateFlow(false)
        val followChanged = MutableStateFlow(false)
        // toggleFollowUser runs in lifecycleScope, so it is bound to this activity's lifetime.
        lifecycleScope.launch { toggleFollowUser() }
    }

    private fun onPackClicked(view: View) {
        // isFastClick drops rapid repeat taps before anything is logged or the mode changes.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logClick("BookmarkDetail", "Pack", "Click")
        Analytics.logClick(
            "BookmarkPicker",
            "Open"
        )

        enterSelectMode()
    }

    private fun onAddClicked(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }

        Analytics.logClick(
            "BookmarkDetail",
            "Add",
            "Click"
        )
        add()
    }

    private fun onAvatarClicked(view: View?) {
        val author: OnlineBookmarkAuthorInfo? = bookmark.authorInfo
        if (author != null) {
            ContentOpener.openUserDetail(this, author.id, "BookmarkDetail")
        }
    }

    /**
     * keepOri is the select-mode flag and is passed to the dialog as is. The editor's
     * DownloadCallback holds both the dialog and this activity.
     */
    internal fun savePackInternal(pack: StickerPack, dialog: PackNameDialog, keepOri: Boolean) {
        dialog.hideShareArea(keepOri)
        StickerPackOpener.openEditor(this, pack, DownloadCallback(dialog, this))
    }

    /**
     * If no ad info exists for "bdb1", the ad container is hidden. Otherwise the container is
     * shown, the ad is loaded with adListener and then shown.
     */
    private fun loadAd() {
        run {
            val info = AdInfoFactory.create("bdb1")
            if (info != null) {
                binding.adContainer.let {
                    ClickGuard.setGone(it, false)
                }
                AdManager.getInstance().loadAd(info, adListener)
                AdManager.getInstance().showAd(info)
            } else {
                binding.adContainer.let {
                    ClickGuard.setGone(it, true)
                }
            }
        }
    }

    /**
     * The fetch runs on IO. If it returns null the old bookmark is kept, but the header is still
     * redrawn on Main either way.
     */
    private fun loadBookmarkData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val bm = BookmarkApiHelper.loadOnlineBookmarkInfo(bookmark.id)
            if (null != bm) {
                bookmark = bm
            }
            withContext(Dispatchers.Main) {
                updateHeaderInfo()
            }
            Logger2.d("StyleBookmarkDetailActivity", "bookmark : " + bm)
        }
    }

    /**
     * The bookmark fetch and the sticker request start independently and are not ordered against
     * each other.
     */
    private fun refreshStickers(from: String?, forceRefresh: Boolean, firstLoad: Boolean) {
        loadBookmarkData()
        loadStickers(from, forceRefresh, firstLoad)
    }

    /**
     * When firstLoad is false and items exist, the list is only redrawn with no request. Every
     * other caller passes firstLoad true and always fetches.
     */
    private fun loadStickers(from: String?, forceRefresh: Boolean, firstLoad: Boolean) {
        if (!firstLoad && !adapter.getItems().isEmpty()) {
            adapter.notifyDataSetChanged()
            return
        }
        adapter.removeItemSilently(2)
        binding.refreshLayout.setRefreshing(forceRefresh)
        // The id comes from this activity's hashCode, so every request from one screen instance
        // uses the same id.
        val requestId: String = hashCode().toString()
        BookmarkApiHelper.loadOnlineBookmarkStickers(
            requestId, from ?: "",
            forceRefresh,
            firstLoad,
            bookmark.id, object : ListLoadCallback<OnlineSticker> {
                override fun onLoadSuccess(result: MutableList<OnlineSticker>) {
                }

                override fun onLoadFailed(errorData: MutableList<OnlineSticker>, reason: String) {
                    onDataLoadFailed()
                }

                override fun onLoadResult(
                    success: Boolean,
                    hasMore: Boolean,
                    data: MutableList<OnlineSticker>?
                ) {
                    // Null data becomes an empty list, which onDataLoadSuccess treats as "nothing
                    // new" and only redraws.
                    val items = (data?.map { OnlineStickerItem(it) }
                        ?: ArrayList<OnlineStickerItem>())
                    onDataLoadSuccess(forceRefresh, hasMore, items)
                }
            })
    }

    /**
     * The selected count fills the label's format string. With 2 selected the button is grey and a
     * tap only runs the fast-click check; with 3 or more it gets the gradient and opens the
     * create-pack sheet.
     */
    private fun updateMakePackButton() {
        val selectCnt: Int = adapter.getSelectedIds().size
        binding.makeBtnText.text = String.format(
            AppContext.get().getString(R.string.make_pack),
            selectCnt.toString()
        )
        if (selectCnt < 3) {
            binding.makeBtnBg.setBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener { v -> ClickGuard.isFastClick(v) }
        } else {
            binding.makeBtnBg.setBackgroundResource(R.drawable.gradient_bookmark_ad_button)
            binding.makeBtn.setOnClickListener { v -> onMakePackClicked(v) }
        }
    }

    private fun onMakePackClicked(view: View) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logClick(
            "BookmarkPicker",
            "MakePack",
            "Click"
        )
        // OnPackAdded receives the entered name and calls back into add in select mode.
        CreatePackSheetDialogFragment.show(
            supportFragmentManager, false,
            "BookmarkDetail", OnPackAdded(this)
        )
    }

    private fun onDataLoadFailed() {
        // Switches to Main before touching the refresh layout and the adapter.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.refreshLayout.setRefreshing(false)
            if (adapter.isEmpty) {
                adapter.removeItemSilently(0)
            } else {
                adapter.removeItemSilently(3)
            }
        }
    }

    private fun onDataLoadSuccess(
        refresh: Boolean,
        hasMore: Boolean,
        stickers: List<OnlineStickerItem>
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.refreshLayout.setRefreshing(false)
            // An empty page leaves existing items in place, even on a refresh, and only redraws.
            if (stickers.isEmpty()) {
                adapter.notifyDataChanged()
                return@launch
            }
            // A refresh clears first so the new page replaces the old one; a load-more page is
            // appended.
            if (refresh) {
                adapter.clear()
            }
            adapter.addAll(stickers)
            if (hasMore) {
                adapter.removeItemSilently(1)
            } else {
                adapter.removeItemSilently(5)
            }
            val items: MutableList<FeedItem<*>> = adapter.getItems()
            // Stickers already saved locally are filtered out after each page is added, then the
            // whole list is redrawn once.
            removeFollowedStickers(items)
            adapter.notifyDataChanged()
        }
    }

    /**
     * Removes sticker items whose id appears among the local sticker ids and reports whether any
     * were removed, so callers can skip a redraw. With local ids {a, c} and items a, b, c, only b
     * remains and it returns true. The iterator's remove is used so the list can be changed while
     * it is walked; the list must be mutable.
     */
    private fun removeFollowedStickers(items: MutableList<FeedItem<*>>): Boolean {
        val followSet: Set<String> = LocalStickerHelper.getLocalStickerIds().toSet()
        val iterator = items.iterator()
        var removed = false
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is OnlineStickerItem) {
                if (followSet.contains(item.data.id)) {
                    iterator.remove()
                    removed = true
                }
            }
        }
        return removed
    }

    private fun showMoreMenu() {
        val menu: StickerMenuDialog = StickerMenuDialog.newInstance()
        menu.setOnReportClick {
            Analytics.logClick(
                "BookmarkDetail",
                "Report",
                "Click"
            )
            openReport(bookmark)
        }
        // Block sends the REPORT action for this bookmark and closes the screen right away,
        // without waiting for the request.
        menu.setOnBlockClick {
            Analytics.logClick(
                "BookmarkDetail",
                "Block",
                "Click"
            )
            BookmarkApiHelper.operateOnlineBookmark(
                bookmark.id,
                BookmarkApiHelper.ActionKind.REPORT
            )
            finish()
        }
        menu.show(supportFragmentManager, "sticker_menu")
    }

    private fun openReport(bookmark: OnlineBookmark) {
        val reportPageActivityIntent: Intent = ReportPageActivity.bookmarkIntent(this, bookmark)
        // Goes through resultLauncher so a 222 result from the report page also closes this
        // screen.
        startActivityForResultLauncher(reportPageActivityIntent)
    }

    private fun startActivityForResultLauncher(intent: Intent) {
        resultLauncher.launch(intent)
    }

    /**
     * The make button is updated first so it shows the current selection count as soon as it
     * appears. Pull-to-refresh is stopped and disabled so the list cannot reload while stickers
     * are being picked. The title becomes a Cancel action that calls showNormalTitleBar.
     */
    private fun enterSelectMode() {
        updateMakePackButton()
        binding.makeBtn.visibility = View.VISIBLE
        binding.addBtn.visibility = View.GONE
        binding.moreBtn.visibility = View.GONE
        binding.backBtn.visibility = View.GONE
        binding.rightBtn.visibility = View.GONE
        binding.refreshLayout.setRefreshing(false)
        binding.refreshLayout.setEnabled(false)
        binding.title.setText(AppContext.get().getString(R.string.cancel))
        binding.clUserInfo.visibility = View.GONE
        binding.title.setOnClickListener { view: View? ->
            Analytics.logClick("BookmarkPicker", "Back", "Click")
            showNormalTitleBar()
        }
        val headerLp: LinearLayout.LayoutParams = binding.title.layoutParams as LinearLayout.LayoutParams
        headerLp.setMargins(
            ClickGuard.dp(15.0f), headerLp.topMargin, headerLp.rightMargin,
            headerLp.bottomMargin
        )
        binding.title.layoutParams = headerLp
        adapter.setSelectionMode(true)
    }

    private fun trackOpen() {
        var portal = intent.getStringExtra("portal")
        // A missing or empty portal extra is logged as "none".
        if (StringUtils.isEmptyText(portal)) {
            portal = "none"
        }
        val attrs: Map<String, String> = Analytics.params()
            .put("portal", portal)
            .put("author", bookmark.authorTypeName)
            .build()
        Analytics.trackEventWithParams(AppContext.get(), "BookmarkDetail", attrs, "Open")
    }

    /**
     * Called in onCreate and after every bookmark fetch; a null author gives an empty name and a
     * null avatar URL.
     */
    internal fun updateHeaderInfo() {
        binding.userName.setText(bookmark.authorInfo?.name ?: "")
        binding.stickerCount.setText(bookmark.stickerCount.toString())
        ImageLoader.loadImage(
            binding.avatar,
            bookmark.authorInfo?.avatar
        )
        updateFollowStatus()
    }

    private fun updateFollowStatus() {
        lifecycleScope.launch {
            // While followed, the shown count is subscribeCount plus one: 41 shows as 42 when
            // followed and as 41 otherwise. The launch runs on lifecycleScope's main dispatcher,
            // so it is safe to call from the follow callback.
            if (bookmark.isFollowed) {
                binding.followBtn.setText(getString(R.string.user_following))
                binding.followBtn.setSelected(true)
                binding.subscribeCount.setText((bookmark.subscribeCount + 1L).toString())
                binding.followBtn.setTextColor(
                    resources.getColor(R.color.colorAccent)
                )
            } else {
                binding.followBtn.setText(getString(R.string.user_follow))
                binding.followBtn.setSelected(false)
                binding.subscribeCount.setText(bookmark.subscribeCount.toString())
                binding.followBtn.setTextColor(
                    resources.getColor(R.color.white)
                )
            }
        }
    }

    /** Builds a pack of the selected stickers under the name entered in the dialog. */
    class OnPackAdded(private val activity: StyleBookmarkDetailActivity) : Function2<Boolean, String, Unit> {

        /**
         * add returns without doing anything if fewer than three ids are selected when this fires.
         */
        override fun invoke(allowSearch: Boolean, packName: String) {
            activity.add(true, true, packName)
        }
    }

    /**
     * Fades the user-info header in as the list scrolls. alpha is the opacity gained per pixel
     * past limitTop. On a 2000 px tall screen with percent = 0.05 the fade spans 100 px, so alpha =
     * 0.01. At limitTop + 50 the header is at 0.5, and from limitTop + 100 it is clamped to 1.
     */
    class BiddingScrollListener(limitTop: Int, activity: StyleBookmarkDetailActivity, percent: Float) :
        RecyclerView.OnScrollListener() {
        var limitTop: Int = 0
        var activity: StyleBookmarkDetailActivity? = null
        var percent: Float = 0f
        var alpha: Float = 0f

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // computeVerticalScrollOffset gives the list's total scrolled distance rather than
            // this event's dy, so the alpha depends only on position and is the same however the
            // list got there.
            val offset = recyclerView.computeVerticalScrollOffset()
            if (offset < limitTop) {
                activity!!.binding.clUserInfo.alpha = 0f
                return
            }
            activity!!.binding.clUserInfo.alpha = min(1.0f, alpha * (offset - limitTop))
        }

        init {
            this.limitTop = limitTop
            this.activity = activity
            this.percent = percent
            // The per-pixel factor is computed once from the screen height at construction. A
            // change in screen height later does not update it.
            alpha = 1.0f / (activity.resources.displayMetrics.heightPixels * percent)
        }
    }
}
