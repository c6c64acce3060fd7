/*
 * Shows a shared sticker pack's title, author, sticker count, preview and pack code in a bottom
 * sheet, with buttons to share it or copy its link or code. The caller sets pack, and can call
 * setTrayInfo, before the view is created. onViewCreated then runs bindPack once, which reads
 * these fields. If pack is still null, bindPack binds nothing. Sharing and the share link come
 * from PackDetailViewModel, scoped to the host activity, so the dialog works on that activity's
 * share state. Each click first passes ClickGuard.isFastClick; a rejected click returns silently,
 * with no analytics event.
 */
package app.sticker.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import com.bratelio.sticker.moudle.detail.PackDetailViewModel
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import analytics.Analytics
import app.util.ClickGuard
import core.AppContext
import app.binding.PackDetailShareDialogBinding
import app.blocklist.ShareHelper
import app.ui.StringUtils
import app.ui.ImageLoader
import app.ui.ToastUtils

class PackDetailDialog : BottomSheetDialogFragment() {
    private var binding: PackDetailShareDialogBinding? = null
    /**
     * Read only by bindPack when the view is created. Setting it later has no effect until the
     * view is created again.
     */
    var pack: OnlineStickerPack? = null
    private var stickerPack: StickerPack? = null
    private var trayUri: Uri? = null

    /**
     * activityViewModels returns the same instance the host activity holds, so the share link and
     * share actions come from its state.
     */
    private val viewModel: PackDetailViewModel by activityViewModels()

    private fun bindPack() {
        val b = binding ?: return
        val pack = this.pack ?: return
        b.titleText.text = pack.name
        b.authorText.text = pack.authorInfo.name

        // An online pack with no sticker list falls back to the local pack's count, then to 0.
        // Empty online stickers plus a local pack of 30 shows "30 stickers"; with no local pack it
        // shows "0 stickers".
        val count = when {
            pack.stickers.size == 0 -> stickerPack?.stickers?.size ?: 0
            else -> pack.stickers.size
        }
        b.stickerCountText.text = "$count stickers"

        // A local tray URI from setTrayInfo takes precedence over the pack's remote trayImageFile.
        when {
            trayUri != null -> ImageLoader.loadUri(b.previewImage, trayUri!!)
            else -> ImageLoader.loadUrl(b.previewImage, pack.trayImageFile)
        }
        b.shortIdText.text = "Pack code: ${pack.shortId}"
        b.facebookButton.setOnClickListener { onFacebookClick(it) }
        b.instagramButton.setOnClickListener { onInstagramClick(it) }
        b.instagramStoryButton.setOnClickListener { onInstagramStoryClick(it) }
        b.whatsappButton.setOnClickListener { onWhatsAppClick(it) }
        b.moreButton.setOnClickListener { onMoreClick(it) }
        b.copyLinkButton.setOnClickListener { onCopyLinkClick(it) }
        // Passes the non-null local pack, so the copy handler never sees a null pack.
        b.shortIdButton.setOnClickListener { onCopyCodeClick(pack, it) }
    }
    private fun onFacebookClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // Each share button logs its own portal value and passes the matching ShareHelper target
        // to the same view-model call.
        Analytics.logEvent("PackDetail", mapOf("portal" to "FB"), "ShareDlg", "Item", "Click")
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_FACEBOOK)
    }

    private fun onInstagramClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logEvent("PackDetail", mapOf("portal" to "Ins"), "ShareDlg", "Item", "Click")
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_INSTAGRAM)
    }

    private fun onInstagramStoryClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logEvent("PackDetail", mapOf("portal" to "InsStory"), "ShareDlg", "Item", "Click")
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_INS_STORY)
    }

    private fun onWhatsAppClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logEvent("PackDetail", mapOf("portal" to "WA"), "ShareDlg", "Item", "Click")
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_WHATSAPP)
    }

    private fun onMoreClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logEvent("PackDetail", mapOf("portal" to "More"), "ShareDlg", "Item", "Click")
        viewModel.sharePackWithLink(requireActivity(), ShareHelper.TARGET_OTHER)
    }

    private fun onCopyLinkClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // Copies only when the link is non-null and not blank; otherwise the click does nothing,
        // with no event and no toast.
        viewModel.getShareLink()?.takeIf { !StringUtils.isBlank(it) }?.let {
            Analytics.logEvent("PackDetail", mapOf("portal" to "CopyLink"), "ShareDlg", "Feature", "Click")
            val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("link", viewModel.getShareLink()))
            ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        }
    }

    private fun onCopyCodeClick(pack: OnlineStickerPack, view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        Analytics.logEvent("PackDetail", mapOf("portal" to "CopyCode"), "ShareDlg", "Feature", "Click")
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies shortId without a blank check, so an empty code is still copied and the toast
        // still shows.
        clipboard.setPrimaryClip(ClipData.newPlainText("shortId", pack.shortId))
        ToastUtils.showShortRes(AppContext.get(), R.string.copied)
    }

    /**
     * Only stores the values and does not rebind, so it must be called before the view is created
     * to affect the display.
     */
    fun setTrayInfo(stickerPack: StickerPack?, trayUri: Uri?) {
        this.stickerPack = stickerPack
        this.trayUri = trayUri
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PackDetailShareDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPack()
    }

    // Adds the dialog with a commit that allows state loss
    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss does not throw if the host has already saved its state, but the
        // added dialog can then be lost when that state is restored.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
