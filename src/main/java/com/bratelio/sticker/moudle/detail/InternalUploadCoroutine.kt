/*
 * Runs an upload of the view model's local pack inside a channel producer. An UploadListener turns
 * the cloud manager's callbacks into DownloadProgress events, and the upload is then started.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.sticker2.StickerManager

internal suspend fun ProducerScope<PackDetailUiEvents.DownloadProgress>.internalUpload(
    activity: FragmentActivity,
    viewModel: PackDetailViewModel,
    forceUpload: Boolean,
) {
    val listener = UploadListener(viewModel, this, activity)
    StickerManager.getInstance().cloudManager.addListener(listener)


    StickerManager.getInstance().cloudManager.upload(
        activity,
        viewModel.localPack!!,
        forceUpload,
        "PackDetail"
    )
    // Suspends until the listener closes the channel or the collector cancels; in both cases the
    // remover then unregisters the listener.
    awaitClose(UploadListenerRemover(listener))
}
