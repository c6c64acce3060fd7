/*
 * Copies the dialog's share link to the clipboard as plain text labelled "link", shows a short
 * "copied" toast, then tells the dialog the share is finished.
 */
package com.bratelio.sticker.moudle.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.ui.ToastUtils
import com.style.personal.R
import core.AppContext

class CopyLinkToClipboardAction(
    private val dialog: SimulateDownloadDialog
) : Function0<Unit> {
    override fun invoke() {
        val shareLink = SimulateDownloadDialog.getShareLink(dialog)
        // A null or blank link returns early, so nothing is copied, no toast appears and the share
        // is not marked finished.
        if (shareLink.isNullOrBlank()) {
            return
        }

        val clipboardManager = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("link", SimulateDownloadDialog.getShareLink(dialog)))
        ToastUtils.showShortRes(AppContext.get(), R.string.copied)
        SimulateDownloadDialog.onShareFinished(dialog)
    }
}
