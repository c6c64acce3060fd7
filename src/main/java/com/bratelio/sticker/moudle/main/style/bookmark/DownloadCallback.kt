/*
 * Maps a sticker download task's outcome onto the simulated download dialog: success shows the
 * success state and sets hasMore on the activity, while error or cancel show failure.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import app.sticker2.StickerListener

internal class DownloadCallback(
    private val dialog: com.bratelio.sticker.moudle.detail.SimulateDownloadDialog,
    private val activity: StyleBookmarkDetailActivity,
) : StickerListener.TaskListener {
    override fun onProgress(current: Long, total: Long) {}

    override fun onError(code: Int, message: String) {
        dialog.showSuccessState(false)
    }

    override fun onCancel() {
        dialog.showSuccessState(false)
    }

    override fun onComplete() {}

    override fun onStart() {}

    override fun onSuccess() {
        dialog.showSuccessState(true)
        activity.hasMore = true
    }
}
