/*
 * Turns download callbacks for one online pack into SaveProgress events on a producer channel. The
 * terminal callbacks (success, failed, error, permission denied) send their last event and then
 * close the channel. Start and progress only send events. accepts ties the callbacks to the pack
 * the view model currently holds as online.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import app.blocklist.DownloadCountHelper
import app.blocklist.WaHelper
import kotlinx.coroutines.channels.ProducerScope
import log.Logger
import app.sticker2.StickerListener

internal class PackDownloadListener(
    private val viewModel: PackDetailViewModel,
    private val producer: ProducerScope<PackEvent.SaveProgress>,
    private val startTime: Long
) : StickerListener.DownloadListener<OnlineStickerPack> {

    /**
     * Stores the local pack and calls waitRemainingTime with startTime before any event goes out.
     * SAVE_SUCCESS is sent only when WaHelper reports enabled, and UI_SUCCESS is always sent after
     * it.
     */
    override fun onDownloadSuccess(pack: OnlineStickerPack?, localPack: StickerPack?) {
        Logger.log("PackDetailViewModel", "startDownload onSuccess: ")
        viewModel.setLocalPack(localPack)
        viewModel.waitRemainingTime(startTime)
        if (WaHelper.isWaEnabled(false)) {
            // trySend does not suspend, so an event the channel cannot take is dropped rather than
            // blocking the callback.
            producer.trySend(
                PackEvent.SaveProgress(
                    PackEvent.SaveStatus.SAVE_SUCCESS
                )
            )
        }
        DownloadCountHelper.recordPage(DownloadCountHelper.DownloadPageType.PD)
        producer.trySend(PackEvent.SaveProgress(PackEvent.SaveStatus.UI_SUCCESS))
        // Closing the channel ends the producer; events already queued are still delivered to the
        // collector.
        producer.channel.close()
    }

    override fun onDownloadFailed(pack: OnlineStickerPack?) {
        Logger.log("PackDetailViewModel", "startDownload onDownloadFailed: ")
        producer.trySend(
            PackEvent.SaveProgress(
                PackEvent.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }

    /**
     * True only when PojoUtils.isEquals matches this pack with the view model's online pack.
     */
    override fun accepts(pack: OnlineStickerPack?): Boolean {
        Logger.log("PackDetailViewModel", "startDownload isAccess: ")
        return PojoUtils.isEquals(viewModel.getOnlinePack(), pack)
    }

    override fun onFailed(pack: OnlineStickerPack?, e: Throwable?) {
        Logger.log("PackDetailViewModel", "startDownload onFailed: ")
        producer.trySend(
            PackEvent.SaveProgress(
                PackEvent.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }

    /**
     * Carries raw byte counts, for example 512 of 2048 bytes done, and leaves the channel open for
     * later events.
     */
    override fun onProgress(pack: OnlineStickerPack, bytesDone: Long, bytesTotal: Long) {
        producer.trySend(
            PackEvent.SaveProgress(
                PackEvent.SaveStatus.PROGRESS, bytesDone, bytesTotal
            )
        )
    }

    /**
     * Permission denial ends the save with FAIL, the same as onDownloadFailed and onFailed.
     */
    override fun onPermissionDenied(pack: OnlineStickerPack?) {
        Logger.log("PackDetailViewModel", "startDownload onRequestPermissionFailed: ")
        producer.trySend(
            PackEvent.SaveProgress(
                PackEvent.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }

    override fun onStart2(pack: OnlineStickerPack?) {
        Logger.log("PackDetailViewModel", "startDownload start: ")
        producer.trySend(
            PackEvent.SaveProgress(
                PackEvent.SaveStatus.START
            )
        )
    }

}
