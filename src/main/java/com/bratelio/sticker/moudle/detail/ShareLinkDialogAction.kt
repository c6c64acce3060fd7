/*
 * Sends the dialog's sticker file with a link through ShareHelper.sendInsStory, using the app
 * context. A non-blank dialog share link is used and then followed by onShareFinished. Otherwise
 * the constructor link is sent without finishing. When both are blank, nothing is sent.
 */
package com.bratelio.sticker.moudle.detail

import app.blocklist.ShareHelper
import core.AppContext

class ShareLinkDialogAction(
    private val dialog: SimulateDownloadDialog,
    private val link: String?
) : Function0<Unit> {
    override fun invoke() {
        val shareLink = SimulateDownloadDialog.getShareLink(dialog)
        if (shareLink.isNullOrBlank()) {
            if (!link.isNullOrBlank()) {
                ShareHelper.sendInsStory(
                    AppContext.get(),
                    SimulateDownloadDialog.getStickerFile(dialog),
                    link
                )
            }
            return
        }

        ShareHelper.sendInsStory(
            AppContext.get(),
            SimulateDownloadDialog.getStickerFile(dialog),
            SimulateDownloadDialog.getShareLink(dialog)
        )
        SimulateDownloadDialog.onShareFinished(dialog)
    }
}
