/*
 * Turns cloud upload callbacks for the view model's local pack into DownloadProgress events on a
 * producer channel. Failure, error and success each send an event and close the channel. Start
 * only sends START. Permission denial shows a toast without sending or closing, so the flow stays
 * open until another callback arrives or the collector cancels. Each override calls the no-op base
 * first.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.channels.ProducerScope
import log.Logger
import app.sticker2.StickerListener
import app.ui.ToastUtils

internal class UploadListener(
    private val viewModel: PackDetailViewModel,
    private val producer: ProducerScope<PackDetailUiEvents.DownloadProgress>,
    private val activity: FragmentActivity,
) : StickerListener.NoOpUploadListener() {
    override fun onUploadFailed(pack: StickerPack?) {
        super.onUploadFailed(pack)
        Logger.log("PackDetailViewModel", "internalUpload onUploadFailed: ")
        producer.trySend(
            PackDetailUiEvents.DownloadProgress(
                PackDetailUiEvents.DownloadStatus.FAIL
            )
        )
        producer.channel.close()
    }

    override fun onUploadSuccess(pack: StickerPack?, pack1: OnlineStickerPack?) {
        // The base receives the view model's previous online pack. After that the field is
        // replaced by pack1 from the callback, which may be null.
        super.onUploadSuccess(pack, viewModel.onlinePack)
        Logger.log("PackDetailViewModel", "internalUpload onUploadSucc: ")
        viewModel.onlinePack = pack1
        producer.trySend(
            PackDetailUiEvents.DownloadProgress(
                PackDetailUiEvents.DownloadStatus.SUCCESS
            )
        )
        producer.channel.close()
    }

    override fun onFailed(pack: StickerPack?, e: Throwable?) {
        super.onFailed(pack, e)
        producer.trySend(
            PackDetailUiEvents.DownloadProgress(
                PackDetailUiEvents.DownloadStatus.FAIL
            )
        )
        producer.channel.close()
    }

    override fun onPermissionDenied(pack: StickerPack?) {
        super.onPermissionDenied(pack)
        ToastUtils.showShort(activity, "Enable photo access for this feature.")
    }

    override fun onUploadStart(pack: StickerPack?) {
        super.onUploadStart(pack)
        Logger.log("PackDetailViewModel", "internalUpload onStart: ")
        producer.trySend(
            PackDetailUiEvents.DownloadProgress(
                PackDetailUiEvents.DownloadStatus.START
            )
        )
    }

    /**
     * An upload counts as accessible only when PojoUtils.isEquals matches its pack with the view
     * model's local pack.
     */
    override fun isUploadAccessible(pack: StickerPack?): Boolean {
        Logger.log("PackDetailViewModel", "internalUpload isAccess: ")
        return PojoUtils.isEquals(viewModel.localPack, pack)
    }
}
