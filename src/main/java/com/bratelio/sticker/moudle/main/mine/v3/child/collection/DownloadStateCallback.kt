/*
 * Download listener that keeps the detail dialog's download state in sync. Success marks it
 * downloaded and turns on the activity's picker mode. Cancel and error both mark it not
 * downloaded, while start, progress and completion change nothing.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import downloader.PackDownloader

class DownloadStateCallback internal constructor(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineCollectionDetailActivity
) : PackDownloader.DownloadListener {
    override fun onStart() { }

    override fun onSuccess() {
        dialog.showSuccessState(true)
        activity.mAdapter.setSelectionMode(true)
    }

    override fun onCancel() {
        dialog.showSuccessState(false)
    }

    override fun onProgress(progress: Long, total: Long) { }

    override fun onError(code: Int, message: String) {
        dialog.showSuccessState(false)
    }

    override fun onComplete() { }
}
