/*
 * Shares through WaHelper. When the dialog has both a share link and a short id, it sends the link
 * with a ("sticker", short id) pair and marks the share finished. Otherwise it falls back to the
 * constructor link without finishing.
 */
package com.bratelio.sticker.moudle.detail

import android.util.Pair
import app.blocklist.WaHelper
import core.AppContext

class SendStickerLinkAction(
    private val dialog: SimulateDownloadDialog,
    private val link: String?
) : Function0<Unit> {
    override fun invoke() {
        val shareLink = SimulateDownloadDialog.getShareLink(dialog)
        // Either value being blank forces the fallback, for example a valid link with an empty
        // short id.
        val shouldFallback = shareLink.isNullOrBlank()
            || SimulateDownloadDialog.getShortId(dialog).isNullOrBlank()

        if (shouldFallback) {
            // With no usable fallback link either, nothing is shared.
            if (!link.isNullOrBlank()) {
                WaHelper.shareWhatsAppLink(AppContext.get(), link)
            }
            return
        }

        WaHelper.shareLink(
            AppContext.get(),
            SimulateDownloadDialog.getShareLink(dialog),
            Pair("sticker", SimulateDownloadDialog.getShortId(dialog))
        )
        SimulateDownloadDialog.onShareFinished(dialog)
    }
}
