/*
 * Sends the sticker file and a link through ShareHelper.sendStickerFb, passing the dialog's
 * activity rather than the app context. A non-blank share link is sent and then onShareFinished is
 * called. Otherwise the constructor link is sent without finishing. When both are blank, nothing
 * is sent.
 */
package com.bratelio.sticker.moudle.detail

import app.blocklist.ShareHelper

class ShareLinkFromActivityAction(
    private val dialog: SimulateDownloadDialog,
    private val link: String?
) : Function0<Unit> {
    override fun invoke() {
        val shareLink = SimulateDownloadDialog.getShareLink(dialog)
        if (shareLink.isNullOrBlank()) {
            if (!link.isNullOrBlank()) {
                ShareHelper.sendStickerFb(
                    dialog.activity,
                    SimulateDownloadDialog.getStickerFile(dialog),
                    link
                )
            }
            return
        }

        ShareHelper.sendStickerFb(
            dialog.activity,
            SimulateDownloadDialog.getStickerFile(dialog),
            SimulateDownloadDialog.getShareLink(dialog)
        )
        SimulateDownloadDialog.onShareFinished(dialog)
    }
}
