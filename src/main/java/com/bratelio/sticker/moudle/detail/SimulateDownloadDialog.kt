/*
 * Runs a staged bottom sheet for adding or downloading a pack or sticker. It moves through
 * preparing, connecting, ready, success, failure and "oops" views, then offers share, copy and
 * save actions. Callers create it with newInstance, pass data and callbacks through the setters,
 * and call the show…State methods to change stage. Each stage sets the visible areas and stores a
 * numeric code in closeBtn.tag, which the close handler and updateShareArea read back. Pack types
 * share through the activity-scoped PackDetailViewModel. Sticker types share through ShareHelper,
 * using a link fetched on demand from linkProvider. While started, it also slides in native ads
 * for its placement.
 */
package com.bratelio.sticker.moudle.detail

import app.ads.NoopAdListener
import app.config.RemoteConfigLoader
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.store.ActivityLauncher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.safeLaunch
import ads.request.AdInfo
import ads.request.AdWrapper
import app.blocklist.ShareHelper
import app.blocklist.TelegramHelper
import app.blocklist.WaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.ActivityUtils
import dialog.AlertDialogBuilder
import app.ui.ToastUtils
import admanager.AdManager
import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import analytics.Analytics
import app.util.ClickGuard
import app.binding.SimulateDownloadBinding
import logging.Logger2
import app.sticker2.StickerFileManager
import core.AppContext
import storage.KeyValueStore
import api.OnlinePackApi
import java.io.File

class SimulateDownloadDialog : BottomSheetDialogFragment() {


    /**
     * The numeric codes travel through the arguments bundle. Code 3 is not assigned, so fromCode
     * maps 3, null and any other unknown code to PACK.
     */
    enum class Type(private val value: Int) {
        PACK(0), STICKER(1), STYLE(2), EDITOR(4), BOOKMARK(5);

        val code: Int get() = value

        companion object {
            /**
             * For example, fromCode(4) returns EDITOR, while fromCode(3) or fromCode(null) falls
             * through to PACK.
             */
            fun fromCode(type: Int?): Type {
                return when (type) {
                    STICKER.value -> STICKER
                    STYLE.value -> STYLE
                    EDITOR.value -> EDITOR
                    BOOKMARK.value -> BOOKMARK
                    else -> PACK
                }
            }
        }
    }


    /**
     * Only setupPackViews assigns this, so it stays null for STICKER, EDITOR and STYLE dialogs.
     */
    private var viewModel: PackDetailViewModel? = null

    private var activated = false


    // 状态标志
    private var connecting = false
    /**
     * hideShareArea(false) latches this to true. Nothing in the class sets it back to false.
     */
    private var shareHidden = false
    /**
     * reportShare and runShareDone share this guard. Only the first share action of either kind
     * does its work; after that, neither reports again for this instance.
     */
    private var actionPending = false
    /**
     * showSuccessState sets this to true; showFailedState and showOops set it to false. The close
     * paths and onDismissed pass it to onCloseCallback.
     */
    private var succeeded = false

    // ViewBinding
    private var binding: SimulateDownloadBinding? = null

    // 数据参数
    private var type: Type? = null
    private var shortId: String? = null
    private var fileName: String? = null
    private var shareLink: String? = null
    /**
     * Starts empty. showSuccessState shows the Telegram button only when this is non-empty, and
     * setTelegramLink may set it back to null.
     */
    private var telegramLink: String? = ""
    private var stickerFile: File? = null
    /**
     * onCreate derives this from type. The ad listener registration, the ad rendering and the
     * ad-info call after an ad closes all use it.
     */
    private var adPlacement: String? = null

    // 回调函数
    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private var onLaterClick: (() -> Unit)? = null
    private var onCancelClick: (() -> Unit)? = null
    /**
     * The close handlers call this directly before dismissing. Dismissing then reaches
     * onDismissed, which calls it again with the same flag.
     */
    private var onCloseCallback: ((Boolean) -> Unit)? = null
    private var onShareDone: (() -> Unit)? = null
    /**
     * requestShareLink invokes this on Dispatchers.IO, so it may do blocking work, but it must not
     * touch views.
     */
    private var linkProvider: (() -> String)? = null

    // 内部状态
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * onStop sets this on API 28+ after clearing the window animations. restoreWindowAnimations
     * consumes it.
     */
    private var needsAnimationReset = false
    /**
     * Tracks whether the fragment is between onResume and onStop. The delayed restore needs it so
     * that a stop within 500 ms cancels the restore.
     */
    private var resumed = false

    /**
     * Holds only the delayed animation restore from onResume. onDestroyView removes every callback
     * on it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    // BottomSheet监听
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // A collapsed sheet is pushed straight back to expanded, so the sheet never settles half
        // open.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    /**
     * onStart registers this listener for the current placement and onStop unregisters it, so ad
     * events arrive only while the dialog is started.
     */
    private val adListener = object : NoopAdListener() {
        override fun onAdClosed(bannerAd: AdWrapper) {
            // When an ad closes, AdManager is asked to show ad info for the same placement again.
            AdManager.instance().showAdInfo(AdInfoFactory.create(adPlacement))
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, success: Boolean) {
            // Ad callbacks are routed through a Main-dispatcher coroutine before any view is
            // touched.
            showAdFromCallback(adWrapper)
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, type stays null. The placement then takes the else branch, the same
        // as STICKER.
        arguments?.let { bundle ->
            val typeCode = bundle.getInt("type")
            type = Type.fromCode(typeCode)
        }
        // PACK, STYLE and BOOKMARK share one placement, EDITOR has its own, and STICKER or a null
        // type use the remaining one.
        adPlacement = when (type) {
            Type.PACK, Type.STYLE, Type.BOOKMARK -> "pdd1"
            Type.EDITOR -> "edd1"
            else -> "sdd1"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = SimulateDownloadBinding.inflate(inflater, group, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This order matters. Buttons and the sheet callback are wired first. The preparing stage
        // then sets tag 0 and starts the hint loop. Finally, the share buttons are bound with
        // whatever data the setters stored before the view existed.
        setupDialogViews()
        showPreparingState()
        setupViewsForType()
    }

    /**
     * Re-run from each data setter so shortIdTv and the share listeners pick up new values. Before
     * the view exists no views are bound, because binding is null.
     */
    private fun setupViewsForType() {
        // STYLE and a null type get no share-button wiring, so those buttons keep no listeners.
        when (type) {
            Type.PACK, Type.BOOKMARK -> setupPackViews()
            Type.EDITOR -> setupStickerViews()
            Type.STICKER -> setupStickerViews()
            else -> {}
        }
    }

    private fun setupPackViews() {
        // The delegate resolves the activity-scoped PackDetailViewModel, so share calls act on the
        // pack that the hosting activity loaded.
        val packDetailViewModel: PackDetailViewModel by activityViewModels()
        viewModel = packDetailViewModel
        binding?.apply {
            shortIdTv.text = "Pack Code:$shortId"
            fbBtn.setOnClickListener { view -> onFbShareClick(view, packDetailViewModel) }
            insBtn.setOnClickListener { view -> onInsShareClick(view, packDetailViewModel) }
            // In download mode, the Instagram Story slot becomes a save button with a save icon.
            if (isDownloadMode()) {
                insStoryBtn.setImageResource(R.drawable.main_pack_detail_share_icon_save)
                insStoryBtn.setOnClickListener { view -> onSaveClick(view, packDetailViewModel) }
            } else {
                insStoryBtn.setOnClickListener { view -> onInsStoryClick(view, packDetailViewModel) }
            }
            waBtn.setOnClickListener { view -> onWhatsAppClick(view, packDetailViewModel) }
            moreBtn.setOnClickListener { view -> onMoreClick(view, packDetailViewModel) }
            copyLinkBtn.setOnClickListener { view -> onCopyLinkClick(view, packDetailViewModel) }
            shortIdBtn.setOnClickListener { view -> onCopyCodeClick(view, packDetailViewModel) }
        }
    }

    private fun setupStickerViews() {
        // Before onCreateView, binding is null and this returns. The data setters call it again
        // once views exist.
        val b = binding ?: return
        b.shortIdTv.text = "Sticker Code:$shortId"
        // The share text is read each time buttons are wired, and the click lambdas capture that
        // value.
        val shareText = RemoteConfigLoader.getInstance().getShareText()
        // EDITOR dialogs also come through here, so they get the same sticker share buttons.
        b.waBtn.setOnClickListener { view -> onStickerWhatsAppClick(view, shareText) }
        b.insBtn.setOnClickListener(this@SimulateDownloadDialog::onStickerInsClick)
        if (isDownloadMode()) {
            b.insStoryBtn.setImageResource(R.drawable.main_pack_detail_share_icon_save)
            b.insStoryBtn.setOnClickListener(this@SimulateDownloadDialog::onStickerSaveClick)
        } else {
            b.insStoryBtn.setOnClickListener { view -> onStickerInsStoryClick(view, shareText) }
        }
        b.fbBtn.setOnClickListener { view -> onStickerFbClick(view, shareText) }
        b.moreBtn.setOnClickListener { view -> onStickerMoreClick(view, shareText) }
        b.copyLinkBtn.setOnClickListener(this@SimulateDownloadDialog::onStickerCopyLinkClick)
        b.shortIdBtn.setOnClickListener(this@SimulateDownloadDialog::onStickerCopyCodeClick)
    }

    /**
     * Download mode holds exactly when WaHelper.isWaEnabled(false) returns true. It chooses the
     * labels, the hint arrays and whether a save button replaces Instagram Story.
     */
    private fun isDownloadMode(): Boolean {
        return WaHelper.isWaEnabled(false)
    }

    private fun setupDialogViews() {
        binding?.run {
            cancelActiveBtn.setOnClickListener(this@SimulateDownloadDialog::onPrimaryButtonClick)
            activeBtn.setOnClickListener(this@SimulateDownloadDialog::onSecondaryButtonClick)
            activeMakeMore.setOnClickListener(this@SimulateDownloadDialog::onCancelButtonClick)
            activeSeeMore.setOnClickListener(this@SimulateDownloadDialog::onLaterButtonClick)
            closeBtn.setOnClickListener { view -> onDialogCloseClick(this, view) }
            retryBtn.setOnClickListener(this@SimulateDownloadDialog::onRetryClick)
            prepareTitle.text = getString(if (isDownloadMode()) R.string.downloading else R.string.simulate_dialog_connect_title)
            addedTv.text = getString(if (isDownloadMode()) R.string.downloaded else R.string.added_to_whatsapp)
            addedTvL.text = getString(if (isDownloadMode()) R.string.downloaded else R.string.added_to_whatsapp)
            addFailTv.text = getString(if (isDownloadMode()) R.string.download_failed_short else R.string.add_fail)
            // PACK and BOOKMARK get the pack warning text. Every other type, including a null
            // type, gets the sticker warning.
            val warning = getString(if (type in arrayOf(Type.PACK, Type.BOOKMARK)) R.string.simulate_dlg_pack_warining else R.string.simulate_dlg_sticker_warining)
            warningText.text = warning
            cancelWarningText.text = warning
            oopsWarningText.text = warning
            successTitle.text = getString(if (type in arrayOf(Type.PACK, Type.BOOKMARK)) R.string.connection_succeeded else R.string.added_successfully)
            oopsActiveBtn.setOnClickListener(this@SimulateDownloadDialog::onOpenWhatsAppClick)
        }

        // This replaces the listener that DialogFragment installs on its dialog. onDismissed
        // therefore forwards to super.onDismiss so that fragment teardown still happens.
        dialog?.setOnDismissListener { dialogInterface ->
            onDismissed(dialogInterface)
        }


        // design_bottom_sheet is the Material container that holds this sheet. Its behavior is
        // kept so the callback can be removed in onDestroyView and the state can be forced to
        // expanded.
        val fd = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        if (fd is FrameLayout) {
            val from = BottomSheetBehavior.from(fd)
            from.addBottomSheetCallback(sheetCallback)
            bottomSheetBehavior = from
        }
    }

    private fun onPrimaryButtonClick(view: View) {
        onPrimaryClick?.invoke()
    }

    private fun onSecondaryButtonClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        onSecondaryClick?.invoke()
    }

    /**
     * The callback runs before dismissal. Dismissal then reaches onDismissed, which reports
     * succeeded to onCloseCallback.
     */
    private fun onCancelButtonClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        onCancelClick?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onLaterButtonClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        onLaterClick?.invoke()
        dismissAllowingStateLoss()
    }

    // closeBtn tag: 0 preparing, 1 connecting, 2 success, 3 failed, 4 ready, 5 oops
    private fun onDialogCloseClick(binding: SimulateDownloadBinding, view: View) {
        // A tag that is missing or not an Int is logged as status -1.
        val state = binding.closeBtn.tag as? Int
        Analytics.logEvent(
            "AddDialog", mapOf(
                "status" to (state ?: -1).toString()
            ), "Close"
        )
        val activity = activity
        // Only the preparing (0) and connecting (1) stages may show the leave warning. Closing in
        // any other stage dismisses at once.
        if ((binding.closeBtn.tag == 0 || binding.closeBtn.tag == 1) && activity != null) {
            val count = KeyValueStore.instance().getInt("downloading_warning_tip_show_count")
            // The persisted counter is checked first. Once it reads 3 or more, the close goes
            // straight through with no warning.
            if (count >= 3) {
                onCloseCallback?.invoke(succeeded)
                dismissAllowingStateLoss()
                return
            }
            KeyValueStore.instance().putInt("downloading_warning_tip_show_count")
            val defaultDialog = AlertDialogBuilder(activity)
            defaultDialog.setTitle(getString(R.string.warning_tip))
            defaultDialog.setMessage(getString(R.string.download_sheet_close_tip))
            defaultDialog.applyDefaultStyle()
            // Confirming closes the warning, reports succeeded and dismisses the sheet. Without
            // confirmation, the sheet stays open.
            defaultDialog.setPositiveButton { view ->
                onDownloadWarningConfirm(defaultDialog, view)
            }
            defaultDialog.show()
            return
        }
        onCloseCallback?.invoke(succeeded)
        dismissAllowingStateLoss()
    }

    private fun onDownloadWarningConfirm(defaultDialog: AlertDialogBuilder, view: View) {
        defaultDialog.dismiss()
        onCloseCallback?.invoke(succeeded)
        dismissAllowingStateLoss()
    }

    /**
     * Retry reuses the onSecondaryClick callback, the same one activeBtn fires, so the caller
     * restarts the flow.
     */
    private fun onRetryClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        onSecondaryClick?.invoke()
    }

    private fun onOpenWhatsAppClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        ActivityLauncher.openUrl(
            requireActivity(),
            "https://play.google.com/store/apps/details?id=com.whatsapp",
            true
        )
    }

    private fun onFbShareClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "FB"
            ), "ShareDlg", "Item", "Click"
        )
        // The share is started first. The server share report follows only if the view model has
        // an online pack and no earlier action set actionPending.
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_FACEBOOK)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    private fun onInsShareClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "Ins"
            ), "ShareDlg", "Item", "Click"
        )
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_INSTAGRAM)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    private fun onSaveClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "Save"
            ), "ShareDlg", "Item", "Click"
        )
        // Saving does not call reportShare, so it leaves actionPending untouched.
        viewModel.savePack()
    }

    private fun onInsStoryClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "InsStory"
            ), "ShareDlg", "Item", "Click"
        )
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_INS_STORY)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    private fun onWhatsAppClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "WA"
            ), "ShareDlg", "Item", "Click"
        )
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_WHATSAPP)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    private fun onMoreClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "More",
            ), "ShareDlg", "Item", "Click"
        )
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_OTHER)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    /**
     * showSuccessState attaches this only when telegramLink is non-empty.
     */
    private fun onTelegramClick(view: View) {
        Analytics.logEvent("PackDetail", "Added", "TgItem", "Click")
        TelegramHelper.openAddStickers(activity, telegramLink, null)
    }

    private fun onCopyLinkClick(view: View, viewModel: PackDetailViewModel) {
        // Pack copy-link never calls linkProvider. It does nothing unless setShareLink supplied a
        // non-blank link.
        if (ClickGuard.isFastClick(view) || shareLink.isNullOrBlank()) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "CopyLink"
            ), "ShareDlg", "Feature", "Click"
        )
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = ClipData.newPlainText("link", shareLink)
        clipboard.setPrimaryClip(data)
        ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    private fun onCopyCodeClick(view: View, viewModel: PackDetailViewModel) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "PackDetail", mapOf(
                "portal" to "CopyCode",
            ), "ShareDlg", "Feature", "Click"
        )
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = ClipData.newPlainText("shortId", shortId)
        clipboard.setPrimaryClip(data)
        ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        viewModel.getOnlinePack()?.let { pack -> reportShare(pack) }
    }

    /**
     * The WhatsApp and More actions do not check stickerFile. Instagram, Story, Facebook and Save
     * do nothing when stickerFile is null.
     */
    private fun onStickerWhatsAppClick(view: View, shareText: String?) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "StickerDetail", mapOf(
                "portal" to "WA",
            ), "ShareDlg", "Item", "Click"
        )
        // requestShareLink makes sure shareLink is fetched or reused before ShareHelper reads the
        // field.
        requestShareLink {
            ShareHelper.shareSticker(requireActivity(), ShareHelper.TARGET_WHATSAPP, stickerFile, shareText, shareLink)
            runShareDone()
        }
    }

    private fun onStickerInsClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        stickerFile?.let { file ->
            Analytics.logEvent(
                "StickerDetail", mapOf(
                    "portal" to "Ins",
                ), "ShareDlg", "Item", "Click"
            )
            // Instagram sharing sends only the file. It needs no link, so it skips
            // requestShareLink.
            ShareHelper.sendIns(AppContext.get(), file)
            runShareDone()
        }
    }

    private fun onStickerSaveClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        stickerFile?.let {
            Analytics.logEvent(
                "StickerDetail", mapOf(
                    "portal" to "Save"
                ), "ShareDlg", "Item", "Click"
            )
            // Saving does not call runShareDone, so onShareDone can still fire for a later share.
            saveStickerToLocal()
        }
    }

    private fun onStickerInsStoryClick(view: View, shareText: String?) {
        if (ClickGuard.isFastClick(view)) return
        stickerFile?.let {
            Analytics.logEvent(
                "StickerDetail", mapOf(
                    "portal" to "InsStory"
                ), "ShareDlg", "Item", "Click"
            )
            requestShareLink {
                ShareHelper.shareSticker(requireActivity(), ShareHelper.TARGET_INS_STORY, stickerFile, shareText, shareLink)
                runShareDone()
            }
        }
    }

    private fun onStickerFbClick(view: View, shareText: String?) {
        if (ClickGuard.isFastClick(view)) return
        stickerFile?.let {
            Analytics.logEvent(
                "StickerDetail", mapOf(
                    "portal" to "FB"
                ), "ShareDlg", "Item", "Click"
            )
            requestShareLink {
                ShareHelper.shareSticker(requireActivity(), ShareHelper.TARGET_FACEBOOK, stickerFile, shareText, shareLink)
                runShareDone()
            }
        }
    }

    private fun onStickerMoreClick(view: View, shareText: String?) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "StickerDetail", mapOf(
                "portal" to "More"
            ), "ShareDlg", "Item", "Click"
        )
        requestShareLink {
            ShareHelper.shareSticker(requireActivity(), ShareHelper.TARGET_OTHER, stickerFile, shareText, shareLink)
            runShareDone()
        }
    }

    private fun onStickerCopyLinkClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        Analytics.logEvent(
            "StickerDetail", mapOf(
                "portal" to "CopyLink"
            ), "ShareDlg", "Feature", "Click"
        )
        requestShareLink {
            val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("link", shareLink))
            ToastUtils.showShortRes(AppContext.get(), R.string.copied)
            runShareDone()
        }
    }

    private fun onStickerCopyCodeClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        // With a null or blank shortId, nothing is copied and no event is logged.
        if (!shortId.isNullOrBlank()) {
            Analytics.logEvent(
                "StickerDetail", mapOf(
                    "portal" to "CopyCode"
                ), "ShareDlg", "Feature", "Click"
            )
            val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("shortId", shortId)
            clipboard.setPrimaryClip(data)
            ToastUtils.showShortRes(AppContext.get(), R.string.copied)
            runShareDone()
        }
    }

    /**
     * actionPending is set before the call. A report that throws synchronously is swallowed, but
     * it still blocks later reports. For example, a WhatsApp share followed by a copy-link
     * produces a single SHARE operation.
     */
    private fun reportShare(pack: OnlineStickerPack) {
        if (!actionPending) {
            actionPending = true
            runCatching {
                OnlinePackApi.operatePack(pack.identifier, OnlinePackApi.PackOperation.SHARE)
            }
        }
    }

    /**
     * This uses the same guard as reportShare, so onShareDone runs at most once per dialog
     * instance. Any exception it throws is swallowed.
     */
    private fun runShareDone() {
        if (!actionPending) {
            actionPending = true
            runCatching {
                onShareDone?.invoke()
            }
        }
    }

    /**
     * The close callback runs before super.onDismiss, inside the same runCatching. Failures are
     * printed rather than rethrown.
     */
    private fun onDismissed(dialogInterface: DialogInterface) {
        runCatching {
            onCloseCallback?.invoke(succeeded)
            super.onDismiss(dialogInterface)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * The posted restore is removed, the sheet callback is detached, and the ad and slide
     * animators kept in view tags are cancelled. Binding is then cleared, so late callbacks see
     * null and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
        binding?.let { b ->
            runCatching {
                val adTag = b.adroot.tag
                if (adTag is Animator) adTag.cancel()
                val slideTag = b.shareLeftArea.tag
                if (slideTag is Animator) slideTag.cancel()
            }
        }
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // The placement is rebuilt from adPlacement on every start and paired with the unregister
        // call in onStop.
        val placement = AdInfoFactory.create(adPlacement)
        AdManager.instance().registerListener(placement, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.instance().unregisterListener(adListener)
        resumed = false
        // On API 28 and later, the window animations are cleared while the dialog is stopped.
        // onResume brings the sheet style back 500 ms after resuming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            needsAnimationReset = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The restore is delayed and applies only if the dialog is still resumed and a reset is
        // pending. onDestroyView drops it if the view goes away first.
        handler.postDelayed({ restoreWindowAnimations() }, 500L)
        // Each resume re-expands the sheet in case it was left in another state.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun restoreWindowAnimations() {
        if (needsAnimationReset && resumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            needsAnimationReset = false
        }
    }


    private fun showAdFromCallback(adWrapper: AdWrapper) {
        safeLaunch(Dispatchers.Main) {
            showAd(adWrapper)
        }
    }

    private fun showAd(ad: AdWrapper) {
        // An ad that arrives after onDestroyView is dropped, because binding is null.
        val b = binding ?: return
        // The view is inflated without a parent. NativeAdRenderer receives both the container and
        // this view to place the ad.
        val adView = LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)

        val container = b.adroot
        val tag = container.tag
        // A slide-in still running from an earlier ad is cancelled before the container content is
        // replaced.
        if (tag is Animator) {
            tag.cancel()
        }

        container.removeAllViews()
        NativeAdRenderer.render(context, container, adView, ad, adPlacement)
        // The starting offset is half the screen width plus 130 dp converted to pixels. For
        // example, a 1080 px wide screen at density 3 gives 540 + 390 = 930 px, which pushes the
        // sheet down until the slide-in runs.
        val offset = IoUtils.getScreenWidth(AppContext.get()) / 2.0f + ClickGuard.dp2px(130f)

        val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.translationY = offset

        // Posted so adroot has been laid out and its height is known when the slide-in
        // starts.
        container.post {
            animateAdIn()
        }

        b.adLayout.visibility = View.VISIBLE
    }

    private fun animateAdIn() {
        val b = binding ?: return
        // The fraction 0→1 maps to a sheet translationY that goes from adroot's height down to 0.
        // For a 600 px ad at fraction 0.5, the sheet sits 300 px down.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        val height = b.adroot.height

        val bs = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        animator.addUpdateListener { anim ->
            val value = anim.animatedValue as Float
            // If the sheet container is not found, the animator still runs but moves nothing.
            if (bs == null) return@addUpdateListener
            val f = height.toFloat()
            bs.translationY = f - (f * value)
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The running animator is kept in adroot's tag so that the next showAd or
                // onDestroyView can cancel it. onAnimationEnd clears the tag, and Animator also
                // calls it after a cancel.
                b.adroot.tag = animation
            }

            override fun onAnimationEnd(animation: Animator) {
                b.adroot.tag = null
            }
        })

        // The sheet slides up over 600 ms.
        animator.duration = 600L
        animator.start()
    }


    /**
     * The callback setters only store the lambda. Each one takes effect on the next matching click
     * or close, and passing null disables that callback.
     */
    fun setOnPrimaryClick(e: (() -> Unit)?) {
        onPrimaryClick = e
    }

    fun setOnSecondaryClick(e: (() -> Unit)?) {
        onSecondaryClick = e
    }

    fun setOnLaterClick(e: (() -> Unit)?) {
        onLaterClick = e
    }

    fun setOnCancelClick(e: (() -> Unit)?) {
        onCancelClick = e
    }

    fun setOnCloseCallback(c: ((Boolean) -> Unit)?) {
        onCloseCallback = c
    }

    fun setOnShareDone(a: (() -> Unit)?) {
        onShareDone = a
    }

    fun setLinkProvider(p: (() -> String)?) {
        linkProvider = p
    }


    fun getLinkProvider(): (() -> String)? = linkProvider

    /**
     * A null file is ignored and the earlier file is kept. A non-null file rewires the share
     * buttons so they use the new value.
     */
    fun setStickerFile(file: File?) {
        file ?: return
        stickerFile = file
        setupViewsForType()
    }

    /**
     * A null id keeps the previous shortId. A new id refreshes the code label and the listeners.
     */
    fun setShortId(id: String?) {
        id ?: return
        shortId = id
        setupViewsForType()
    }

    /**
     * fileName is used only by saveStickerToLocal when it names the gallery copy. Null is ignored.
     */
    fun setFileName(name: String?) {
        name ?: return
        fileName = name
        setupViewsForType()
    }

    /**
     * Setting a link means requestShareLink reuses it and does not call linkProvider. Null leaves
     * the old link in place.
     */
    fun setShareLink(link: String?) {
        link ?: return
        shareLink = link
        setupViewsForType()
    }

    /**
     * Unlike the other data setters, this one accepts null, which hides the Telegram button at the
     * next showSuccessState.
     */
    fun setTelegramLink(link: String?) {
        telegramLink = link
    }

    /**
     * Before the view exists, or while closeBtn.tag is 0, 1 or 3, only the flag is stored and no
     * view changes.
     */
    fun setActivated(activeButton: Boolean) {
        Logger2.log("SimulateDownloadDialog", "activeButton: $activeButton")
        this.activated = activeButton
        updateShareArea(activeButton)
    }

    private fun updateShareArea(anim: Boolean) {
        val b = binding ?: return
        val state = b.closeBtn.tag
        // The share and success areas are changed only when the tag is 2, 4, 5 or unset. anim=true
        // switches to the success area with a slide, and anim=false shows the share area instead.
        if (state != 3 && state != 0 && state != 1) {
            when (type) {
                // EDITOR always shows the share area, the active button and the warning, and hides
                // the success area whatever anim is.
                Type.EDITOR -> {
                    ClickGuard.setVisible(b.shareArea, true)
                    ClickGuard.setVisible(b.successArea, false)
                    ClickGuard.setVisible(b.activeBtn, true)
                    ClickGuard.setVisible(b.warningText, true)
                }

                // BOOKMARK additionally forces the share functions and copy-link on, hides "see
                // more", and vertically centers the right-hand share panel.
                Type.BOOKMARK -> {
                    ClickGuard.setVisible(b.shareFunctionLayout, true)
                    ClickGuard.setVisible(b.activeBtn, true)
                    ClickGuard.setVisible(b.copyLinkBtn, true)
                    ClickGuard.setVisible(b.activeSeeMore, false)
                    ClickGuard.setVisible(b.shareArea, !anim)
                    (b.shareRightArea.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER_VERTICAL
                    if (anim) {
                        slideOutShareArea()
                    }
                    ClickGuard.setVisible(b.successArea, anim)
                }

                else -> {
                    ClickGuard.setVisible(b.shareArea, !anim)
                    if (anim) {
                        slideOutShareArea()
                    }
                    ClickGuard.setVisible(b.successArea, anim)
                }
            }
        }
    }

    private fun slideOutShareArea() {
        val b = binding ?: return
        val slideInTag = b.shareRightArea.tag
        // The true flag on shareRightArea is never cleared, so the slide plays at most once per
        // view. The close button stays hidden afterwards.
        if (slideInTag is Boolean && slideInTag) {
            return
        }
        val slideOutTag = b.shareLeftArea.tag
        if (slideOutTag is Animator) {
            runCatching {
                slideOutTag.cancel()
            }
        }
        // Over the animation, the left area moves out to -screenWidth while the right area comes
        // in from +screenWidth. For a 1080 px screen at fraction 0.5, these are -540 and +540.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        val screenWidth = IoUtils.getScreenWidth(AppContext.get())
        // The close button is hidden and both areas are placed synchronously, so the first drawn
        // frame already shows the start positions.
        b.closeBtn.visibility = View.GONE
        b.shareRightArea.translationX = screenWidth.toFloat()
        b.shareLeftArea.translationX = 0.0f
        viewLifecycleOwner.lifecycleScope.launch {
            // The animator goes into shareLeftArea's tag so that a later call or onDestroyView can
            // cancel it. shareRightArea's true flag blocks any repeat.
            b.shareLeftArea.tag = animator
            b.shareRightArea.tag = true
            animator.addUpdateListener { anim ->
                val value = anim.animatedValue as Float
                b.shareLeftArea.translationX = -screenWidth * value
                b.shareRightArea.translationX = screenWidth * (1 - value)
            }
            animator.start()
        }
    }

    // 显示失败状态
    fun showFailedState() {
        // The failed stage uses tag 3, which makes updateShareArea ignore later setActivated
        // calls.
        succeeded = false
        binding?.run {
            successArea.visibility = View.GONE
            shareArea.visibility = View.GONE
            failArea.visibility = View.VISIBLE
            cancelArea.visibility = View.GONE
            // INVISIBLE keeps the preparing area's space in the layout, so the sheet height does
            // not jump between stages.
            preparingArea.visibility = View.INVISIBLE
            oopsArea.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 3
        }
        // Terminal stages allow back and outside-touch dismissal. The preparing and connecting
        // stages turn that off.
        setCancelable(true)
    }

    // 显示成功状态（包含分享区域显示）
    fun showSuccessState(activeButton: Boolean) {
        // Clearing connecting ends the connecting hint loop after its current 2 s delay.
        succeeded = true
        this.connecting = false
        this.activated = activeButton
        binding?.run {
            failArea.visibility = View.GONE
            preparingArea.visibility = View.INVISIBLE
            cancelArea.visibility = View.GONE
            oopsArea.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            // Tag 2 is set before updateShareArea runs, so its stage check passes and the share or
            // success area gets updated.
            closeBtn.tag = 2
            updateShareArea(activeButton)
            when (type) {
                Type.EDITOR -> activeMakeMore.visibility = View.VISIBLE
                Type.BOOKMARK -> activeSeeMore.visibility = View.VISIBLE
                else -> {}
            }
            // TextUtils.isEmpty treats both null and "" as empty, so either hides the Telegram
            // button.
            if (!TextUtils.isEmpty(telegramLink)) {
                activeTg.visibility = View.VISIBLE
                activeTg.setOnClickListener(this@SimulateDownloadDialog::onTelegramClick)
            } else {
                activeTg.visibility = View.GONE
            }
        }
        setCancelable(true)
    }


    /**
     * connecting=false keeps the preparing hint loop alive, because that loop runs only while the
     * flag is false.
     */
    fun showPreparingState() {
        this.connecting = false
        binding?.run {
            successArea.visibility = View.GONE
            shareArea.visibility = View.GONE
            failArea.visibility = View.GONE
            cancelArea.visibility = View.GONE
            oopsArea.visibility = View.GONE
            // This overwrites the download/connect title that setupDialogViews put into
            // prepareTitle.
            prepareTitle.text = getString(if (type == Type.PACK || type == Type.BOOKMARK) R.string.preparing_pack else R.string.preparing_sticker)
            prepareSubtitle.text = getString(R.string.simulate_dialog_prepare_subtitle)
            preparingArea.visibility = View.VISIBLE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 0
        }
        setCancelable(false)
        startPreparingHintAnim()
    }

    /**
     * connecting is set before the loop starts. The preparing loop sees the flag and stops after
     * its current delay.
     */
    fun showConnectingState() {
        this.connecting = true
        binding?.run {
            successArea.visibility = View.GONE
            shareArea.visibility = View.GONE
            oopsArea.visibility = View.GONE
            failArea.visibility = View.GONE
            cancelArea.visibility = View.GONE
            // The title returns to the download or connect wording, depending on download mode.
            prepareTitle.text = getString(if (isDownloadMode()) R.string.downloading else R.string.simulate_dialog_connect_title)
            prepareSubtitle.text = getString(R.string.simulate_dialog_connect_subtitle)
            preparingArea.visibility = View.VISIBLE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 1
        }
        setCancelable(false)
        startConnectingHintAnim()
    }

    /**
     * The ready stage uses tag 4 and leaves connecting untouched.
     */
    fun showReadyState() {
        binding?.run {
            successArea.visibility = View.GONE
            shareArea.visibility = View.GONE
            failArea.visibility = View.GONE
            preparingArea.visibility = View.INVISIBLE
            cancelArea.visibility = View.VISIBLE
            oopsArea.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 4
        }
        setCancelable(true)
    }

    fun showOops() {
        succeeded = false
        // launchWhenResumed holds the view changes until the fragment is resumed. If the view is
        // destroyed by then, binding is null and nothing changes.
        lifecycleScope.launchWhenResumed {
            binding?.run {
                successArea.visibility = View.GONE
                shareArea.visibility = View.GONE
                failArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 5
            }
            setCancelable(true)
        }
    }

    fun cancelPendingRequests() {
        viewModel?.savePack()
    }

    /**
     * Trace: hide=false latches shareHidden and hides copyLinkBtn. hide=true changes no state and
     * shows copyLinkBtn only if no hide=false call came first. The viewLifecycleOwner getter
     * throws when no view exists, so call this only while the view is alive.
     */
    fun hideShareArea(hide: Boolean) {
        val visible = !shareHidden
        if (!hide) {
            shareHidden = true
        }
        val finalVisible = visible && !this.shareHidden
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            binding?.run {
                ClickGuard.setVisible(copyLinkBtn, finalVisible)
            }

        }
    }

    private fun startConnectingHintAnim() {
        val b = binding ?: return

        // Any earlier hint job stored in the tag is cancelled, so only one loop writes to
        // prepareSubtitle at a time.
        try {
            val tag = b.prepareSubtitle.tag
            if (tag is Job) tag.cancel()
        } catch (e: Throwable) {
        }

        // The new job is stored in prepareSubtitle's tag, where the next start call finds and
        // cancels it.
        b.prepareSubtitle.tag = viewLifecycleOwner.lifecycleScope.launch {
            val hints = when (type) {
                Type.PACK, Type.BOOKMARK -> if (isDownloadMode()) R.array.pack_connecting_hint_download else R.array.pack_connecting_hint
                else -> if (isDownloadMode()) R.array.sticker_connecting_hint_download else R.array.sticker_connecting_hint
            }
            val arr = AppContext.get().resources.getStringArray(hints)
            var index = 0
            // The loop shows one hint every 2 s. It stops once the subtitle is not VISIBLE or the
            // connecting flag goes false.
            while (b.prepareSubtitle.visibility == View.VISIBLE && connecting) {
                b.prepareSubtitle.text = arr[index]
                delay(2000L)
                // The index wraps around. With 3 hints the sequence is 0, 1, 2, 0, because 2 + 1 =
                // 3 is not less than 3.
                index = (index + 1).takeIf { it < arr.size } ?: 0
            }
        }
    }

    private fun startPreparingHintAnim() {
        val b = binding ?: return
        try {
            val tag = b.prepareSubtitle.tag
            if (tag is Job) tag.cancel()
        } catch (e: Throwable) {
        }
        b.prepareSubtitle.tag = viewLifecycleOwner.lifecycleScope.launch {
            val hints = if (type == Type.PACK || type == Type.BOOKMARK) R.array.pack_preparing_hint else R.array.sticker_preparing_hint
            val arr = AppContext.get().resources.getStringArray(hints)
            var idx = 0
            // This loop mirrors the connecting loop but runs only while connecting stays false.
            while (b.prepareSubtitle.visibility == View.VISIBLE && !connecting) {
                b.prepareSubtitle.text = arr[idx]
                delay(2000L)
                idx = (idx + 1).takeIf { it < arr.size } ?: 0
            }
        }
    }

    fun saveStickerToLocal() {
        // The save runs on Dispatchers.IO. A null result gives no toast, and exceptions end
        // silently.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = StickerFileManager.saveToGallery(stickerFile, fileName)
                if (file != null) {
                    ToastUtils.showLong(context, "Saved: ${file.path}")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * An existing non-blank link runs onComplete at once. Otherwise a loading message is shown,
     * linkProvider is called on IO, and the result is stored. onComplete still runs when the
     * provider is null or returns nothing, leaving shareLink null.
     */
    fun requestShareLink(onComplete: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            if (!shareLink.isNullOrBlank()) {
                onComplete()
                return@launch
            }

            ActivityUtils.showLoading(
                activity, AppContext.get().resources.getString(R.string.making_link), false, 5000L
            ) { hideLoading() }
            val shareUrl = withContext(Dispatchers.IO) { linkProvider?.invoke() }
            // Storing the fetched link lets later share clicks take the fast path without calling
            // the provider again.
            this@SimulateDownloadDialog.shareLink = shareUrl
            runCatching {
                ActivityUtils.sleepSafely(activity, 500L)
            }
            onComplete()
        }
    }

    private fun hideLoading() {
        runCatching {
            ActivityUtils.sleepSafely(activity, 500L)
        }
    }

    companion object {
        /**
         * Only the type goes into the arguments bundle. Data and callbacks are plain fields set
         * afterwards, so they are not restored if the fragment is recreated.
         */
        fun newInstance(type: Type): SimulateDownloadDialog {
            val dialog = SimulateDownloadDialog()
            val bundle = Bundle()
            bundle.putInt("type", type.code)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The superclass call always fails on the null manager; the transaction below adds the dialog.
        runCatching { super.show((null as FragmentManager?)!!, tag) }
        // The dialog is added with no container view. commitAllowingStateLoss lets showing succeed
        // even after the host has saved its state.
        manager.beginTransaction().also { tx -> tx.add(this, tag); tx.commitAllowingStateLoss() }
    }
}
