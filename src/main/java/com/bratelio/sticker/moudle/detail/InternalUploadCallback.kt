/*
 * Turns upload-listener callbacks into download-progress values sent through a producer channel.
 * onStart3 sends START and leaves the channel open. Upload success, upload failure and general
 * failure each send one final status and then close the channel, which ends the flow. On success,
 * the view model's onlinePack is replaced with the uploaded pack. accepts matches incoming events
 * against the view model's current local pack.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker2.StickerListener.NoOpUploadListener
import com.bratelio.sticker.moudle.detail.PackEvent.DownloadProgress
import com.bratelio.sticker.moudle.detail.PackEvent.DownloadStatus
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.channels.ProducerScope
import logging.Logger2

class InternalUploadCallback(
    private val viewModel: PackDetailViewModel,
    private val producer: ProducerScope<DownloadProgress>
) : NoOpUploadListener() {
    override fun onUploadFailed(pack: StickerPack) {
        super.onUploadFailed(pack)
        Logger2.log("PackDetailViewModel", "internalUpload onUploadFailed: ")
        // trySend never suspends inside a callback, and its result is ignored, so a full or closed
        // channel drops the event.
        producer.trySend(DownloadProgress(DownloadStatus.FAIL))
        producer.channel.close()
    }

    override fun onUploadSuccess(localPack: StickerPack, onlinePack: OnlineStickerPack) {
        super.onUploadSuccess(localPack, viewModel.onlinePack)
        Logger2.log("PackDetailViewModel", "internalUpload onUploadSucc: ")
        // Assigned before SUCCESS is sent, so anything reacting to SUCCESS already sees the new
        // pack.
        viewModel.onlinePack = onlinePack
        producer.trySend(DownloadProgress(DownloadStatus.SUCCESS))
        producer.channel.close()
    }

    override fun onFailed(pack: StickerPack, throwable: Throwable) {
        super.onFailed(pack, throwable)
        Logger2.log("PackDetailViewModel", "internalUpload onFailed: ")
        producer.trySend(DownloadProgress(DownloadStatus.FAIL))
        producer.channel.close()
    }

    override fun onStart3(pack: StickerPack) {
        super.onStart3(pack)
        Logger2.log("PackDetailViewModel", "internalUpload onStart: ")
        producer.trySend(DownloadProgress(DownloadStatus.START))
    }

    override fun accepts(pack: StickerPack?): Boolean {
        Logger2.log("PackDetailViewModel", "internalUpload: isAccess: ${viewModel.localPack?.identifier} ${pack?.identifier}")
        return PojoUtils.isEquals(viewModel.localPack, pack)
    }
}
