/*
 * Starts a plain-text ACTION_SEND intent from the dialog's activity. The subject is the app name,
 * and the text is a download prompt plus a link. The dialog's share link takes precedence over the
 * constructor link when it is non-blank.
 */
package com.bratelio.sticker.moudle.detail

import android.content.Intent
import com.style.personal.R
import core.AppContext

class ShareTextIntentAction(
    private val dialog: SimulateDownloadDialog,
    private val link: String?
) : Function0<Unit> {
    override fun invoke() {
        try {
            val shareLink = SimulateDownloadDialog.getShareLink(dialog)
            val shareText = if (shareLink.isNullOrBlank()) {
                link
            } else {
                SimulateDownloadDialog.getShareLink(dialog)
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, AppContext.get().getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n$shareText")
            val context = dialog.activity
            context?.startActivity(intent)
            // Still runs when the activity is null and nothing was started. It is skipped when
            // startActivity throws, because the catch swallows every Throwable.
            SimulateDownloadDialog.onShareFinished(dialog)
        } catch (_: Throwable) {
        }
    }
}
