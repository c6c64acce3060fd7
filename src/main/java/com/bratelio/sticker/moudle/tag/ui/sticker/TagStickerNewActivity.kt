/*
 * Shows a paged two-column grid of stickers for one tag, for a list of child tags, or for the
 * user's own tag stickers, chosen by the AiTagMode passed in the launch intent. The companion's
 * start functions pack the portal, title, tag or child tags, mode and optional preloaded stickers
 * (as JSON strings) into the Intent. onCreate reads them back, finishes at once when required
 * extras are missing, and hands the preloaded stickers to TagStickerViewModel. The mode then picks
 * which view-model paging flow feeds TagStickerAdapter, while swipe-to-refresh and every resume
 * trigger reloads. A banner listener registered at creation and removed in onDestroy fills the ad
 * container when an ad loads.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calrolin.common.data.ModelParser
import com.style.personal.R
import com.bratelio.sticker.opener.OpenStickerDetailParams
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import fx.SpacingItemDecoration
import app.util.ClickGuard
import app.blocklist.LocalStickerHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import analytics.Analytics
import analytics.AnalyticsParams
import admanager.AdManager
import adhelper.NativeAdRenderer
import admanager.AdPlacement
import ym.BannerAdListener
import ads.request.AdInfo
import ads.request.AdWrapper
import billing.ProChecker
import pv.AiTagMode
import app.navigation.BaseActivity
import rn.StickerRouter
import dialog.AlertDialogBuilder
import log.Logger
import app.emotion.EmotionLoadStateAdapter
import vv.TagStickerAdapter
import vv.TagStickerViewModel
import java.util.Locale
import app.binding.TagStickerNewBinding

class TagStickerNewActivity : BaseActivity() {

    companion object {

        private const val TAG = "TagStickerNewActi"

        /**
         * Puts the single tag under "tag"; launch failures are logged rather than thrown, so the
         * caller never sees an exception.
         */
        fun start(
            context: Context,
            portal: String,
            titleText: String,
            tag: String,
            dataSource: AiTagMode,
            preStickers: List<OnlineSticker>? = null
        ) {
            try {
                Intent(context, TagStickerNewActivity::class.java).apply {
                    putExtra("portal", portal)
                    putExtra("tag", tag)
                    putExtra("title_text", titleText)
                    putExtra("data_source", dataSource)
                    // Stickers travel as JSON strings from ModelParser.model2Json, and onCreate
                    // turns them back with ModelParser.createModel.
                    preStickers?.let {
                        putStringArrayListExtra(
                            "pre_stickers",
                            ArrayList(it.map { s -> ModelParser.model2Json(s) })
                        )
                    }
                    // A context that is not an Activity has no task to join, so
                    // FLAG_ACTIVITY_NEW_TASK is needed there; assigning flags replaces any flags
                    // set earlier.
                    if (context !is Activity) {
                        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }.let {
                    ContextCompat.startActivity(context, it, Bundle())
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.message)
            }
        }

        /**
         * Stores the tags under "child_tags" and sets no "tag", so onCreate accepts this launch
         * only with MULTI_AI_TAG; any other mode finishes because its tag is null.
         */
        fun startWithChildTags(
            context: Context,
            portal: String,
            titleText: String,
            tags: ArrayList<String>,
            dataSource: AiTagMode,
            preStickers: List<OnlineSticker>? = null
        ) {
            try {
                Intent(context, TagStickerNewActivity::class.java).apply {
                    putExtra("portal", portal)
                    putStringArrayListExtra("child_tags", tags)
                    putExtra("title_text", titleText)
                    putExtra("data_source", dataSource)
                    preStickers?.let {
                        putStringArrayListExtra(
                            "pre_stickers",
                            ArrayList(it.map { s -> ModelParser.model2Json(s) })
                        )
                    }
                    if (context !is Activity) {
                        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }.let {
                    ContextCompat.startActivity(context, it, Bundle())
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.message)
            }
        }
    }

    /**
     * Lazy, so inflation happens on first use at setContentView, after the window exists.
     */
    private val binding: TagStickerNewBinding by lazy {
        TagStickerNewBinding.inflate(layoutInflater)
    }

    private val viewModel: TagStickerViewModel by viewModels()

    /**
     * Kept as a field because the click handlers read it later, after onCreate has returned.
     */
    private var portal: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate and setContentView, so the window draws behind the
        // system bars from the first layout.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The as? cast yields null for a missing or wrongly typed extra, which leads to finish
        // below.
        val dataSource = intent.getSerializableExtra("data_source") as? AiTagMode
        val tag = intent.getStringExtra("tag")
        val childTags = intent.getStringArrayListExtra("child_tags") ?: arrayListOf()
        Logger.i(TAG, "onCreate: dataSource $dataSource")
        Logger.i(TAG, "onCreate: tag $tag")
        portal = intent.getStringExtra("portal")
        val titleText = intent.getStringExtra("title_text") ?: ""
        // The immutable local copy lets the compiler smart-cast portal to non-null in the branches
        // below.
        val portal = portal
        if (portal == null || dataSource == null) {
            finish()
            return
        } else if ((dataSource != AiTagMode.MULTI_AI_TAG && tag == null) ||
            (dataSource == AiTagMode.MULTI_AI_TAG && childTags.isEmpty())
        ) {
            finish()
            return
        } else {
            Analytics.logEvent("STag_Open", AnalyticsParams.of(portal))
            val preStickers = intent.getStringArrayListExtra("pre_stickers")?.let { list ->
                list.map { ModelParser.createModel(it, OnlineSticker::class.java) }
            }
            // When the extra is absent, an empty list is passed instead of null.
            viewModel.setPreStickers(preStickers ?: arrayListOf())
            val adapter = TagStickerAdapter()
            adapter.setOnItemMenuClick { sticker: OnlineSticker, view: View ->
                Analytics.logEvent(
                    "STag_Sticker_Item_Menu_Click",
                    AnalyticsParams.of("lang", Locale.getDefault().language)
                )
                // Only action_report does anything, and every item click returns true to mark it
                // handled.
                val popupMenu =
                    ClickGuard.createPopupMenu(this, view, R.menu.sticker_detail)
                popupMenu?.setOnMenuItemClickListener { menuItem ->
                    if (menuItem.itemId == R.id.action_report) {
                        openReportDialog(sticker) {
                            viewModel.reportSticker(sticker)
                        }
                    }
                    true
                }
            }
            // A portal of "Other" is sent to the detail screen as "online"; every other portal is
            // passed unchanged.
            adapter.setOnStickerClick { sticker ->
                StickerRouter.openStickerDetail(
                    this,
                    sticker.id,
                    null,
                    null,
                    false,
                    if (TextUtils.equals("Other", this@TagStickerNewActivity.portal)) "online" else this@TagStickerNewActivity.portal!!,
                    null,
                    sticker.isHD,
                    sticker.anim,
                    null,
                    OpenStickerDetailParams(strategy = sticker.strategy)
                )
                Analytics.logEvent("STag_List_Item_Click", AnalyticsParams.of(this@TagStickerNewActivity.portal))
            }
            // The spinner follows only the refresh state, so it also shows during the first load
            // and stops on success or error.
            adapter.addLoadStateListener { state ->
                binding.swipeRefresh.isRefreshing = state.refresh is LoadState.Loading
            }
            setupRecyclerView(binding, adapter)

            setupHeader(binding, titleText) {
                finish()
            }
            ClickGuard.setupRefreshLayout(binding.swipeRefresh)
            binding.swipeRefresh.setOnRefreshListener {
                adapter.refresh()
            }

            lifecycleScope.launch {
                // The when covers every AiTagMode; the tag!! calls rely on the earlier check that
                // every mode except MULTI_AI_TAG has a tag.
                when (dataSource) {
                    AiTagMode.AI_TAG_SEARCH -> viewModel.searchAiTag(tag!!)
                    AiTagMode.MY_TAG_STICKER -> viewModel.loadMyTagStickers()
                    AiTagMode.TABS_STICKERS -> viewModel.loadTabStickers(tag!!)
                    AiTagMode.MULTI_AI_TAG -> viewModel.loadMultiAiTag(childTags)
                    AiTagMode.TAGS_TAB -> viewModel.loadTagsTab(tag!!)
                }.collectLatest {
                    binding.recyclerView.isVisible = true
                    adapter.submitData(it)
                }
            }

            lifecycleScope.launch {
                // The block restarts each time the activity reaches RESUMED, so refresh runs on
                // the first resume and on every return, and is cancelled when the activity drops
                // below RESUMED.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.refresh()
                }
            }

            // With ads turned off the area is hidden, but the banner listener is still registered.
            binding.adArea.isVisible = !ProChecker.isPro()
            loadBannerAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity's listener from the AdManager singleton, which would otherwise
        // keep it referenced.
        AdManager.getInstance().unregisterBannerListener(bannerAdListener)
    }

    private fun loadBannerAd() {
        AdManager.getInstance().registerBannerListener(AdPlacement.of("stb1"), bannerAdListener)
    }

    /**
     * As a property initializer, this runs during construction, so the listener exists before
     * onCreate calls loadBannerAd.
     */
    private val bannerAdListener = object : BannerAdListener {
        override fun onAdLoaded(adInfo: AdInfo, wrapper: AdWrapper, loadFromCache: Boolean) {
            // lifecycleScope runs on the main thread and is cancelled on destroy, so no banner is
            // added to a destroyed activity.
            lifecycleScope.launch {
                showAdBanner(wrapper)
            }
        }
    }

    private fun showAdBanner(wrapper: AdWrapper?) {
        val container = binding.bannerContainer
        // Returns early when the container is disabled or ClickGuard.isAdDisabled reports ads off.
        if (!container.isEnabled || ClickGuard.isAdDisabled(this)) {
            return
        }
        // Clearing first keeps repeated ad loads from stacking banners; the loading and
        // placeholder views give way to the real ad.
        container.removeAllViews()
        container.isVisible = true
        binding.bannerLoading.isVisible = false
        binding.bannerPlaceholder.isVisible = false
        val contentView = View.inflate(this, R.layout.ads_banner_content, null)
        NativeAdRenderer.render(this, container, contentView, wrapper, "stb1")
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it; confirm dismisses it, submits
     * the report by sticker id, then runs onReport so the view model can act on the sticker.
     */
    private fun openReportDialog(sticker: OnlineSticker, onReport: () -> Unit) {
        Analytics.trackEvent("STag_Sticker_Report_Show")
        val dialog = AlertDialogBuilder(this)
        dialog.setTitle(getString(R.string.warning_tip))
        dialog.setMessage(getString(R.string.report_pack_tip))
        dialog.setCancelable(false)
        dialog.setOnCancelClick {
            dialog.dismiss()
            Analytics.trackEvent("STag_Sticker_Report_Cancel")
        }
        dialog.setOnConfirmClick {
            dialog.dismiss()
            LocalStickerHelper.reportStickers(sticker.id)
            onReport.invoke()
            Analytics.trackEvent("STag_Sticker_Report_Submit")
        }
        dialog.show()
    }

    /**
     * Sets a vertical two-column staggered grid, and the load-state footer shows the paging append
     * state under the items.
     */
    private fun TagStickerNewActivity.setupRecyclerView(
        binding: TagStickerNewBinding,
        adapter: TagStickerAdapter
    ) {
        val stickersRV = binding.recyclerView
        stickersRV.layoutManager = SafeStaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )

        stickersRV.addItemDecoration(
            SpacingItemDecoration(
                8, 8, 16, 20, 2
            )
        )
        stickersRV.adapter = adapter.withLoadStateFooter(EmotionLoadStateAdapter(adapter::retry))
    }

    /**
     * The back button calls onBackClick, which onCreate sets to finish, and the title comes from
     * the launch extra.
     */
    private fun TagStickerNewActivity.setupHeader(
        binding: TagStickerNewBinding,
        titleText: String,
        onBackClick: () -> Unit
    ) {
        val header = binding.headerContainer
        binding.backButton.setOnClickListener {
            onBackClick()
        }
        binding.titleText.text = titleText
    }
}
