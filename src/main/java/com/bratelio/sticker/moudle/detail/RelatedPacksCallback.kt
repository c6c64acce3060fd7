/*
 * Sends related-pack results through a producer channel as PacksState values, then closes the
 * channel. A result sends the view model's filtered online list, followed by the shared WA list
 * when waCount is positive. A failure sends only the WA list. onLoadSuccess does nothing, so only
 * onLoadResult and onLoadFailed drive the channel.
 */
package com.bratelio.sticker.moudle.detail

import ads.callback.ListLoadCallback
import com.bratelio.sticker.moudle.detail.PacksState.OnlineState
import com.bratelio.sticker.moudle.detail.PacksState.WaState
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import logging.Logger2
import app.ui.CollectionUtils2
import model.WaPack

class RelatedPacksCallback(
    private val viewModel: PackDetailViewModel,
    private val producer: ProducerScope<PacksState>,
    private val waCount: Long,
    private val waPacks: Ref.ObjectRef<MutableList<WaPack>?>
) : ListLoadCallback<OnlineStickerPack> {
    override fun onLoadResult(
        fromCache: Boolean,
        isEnd: Boolean,
        items: MutableList<OnlineStickerPack?>
    ) {
        val list = viewModel.filterVisiblePacks(items)
        producer.trySend(OnlineState(list))
        if (waCount > 0) {
            // waPacks.element is read when the callback fires, not when it is built, and a null is
            // sent as is.
            producer.trySend(WaState(waPacks.element))
        }
        Logger2.log("PackDetailViewModel", "internalPackRelated: dataSucceed  remoteSize = ${CollectionUtils2.sizeOf(list)}")
        producer.channel.close()
    }

    override fun onLoadSuccess(result: MutableList<OnlineStickerPack?>) {
    }

    override fun onLoadFailed(items: MutableList<OnlineStickerPack?>?, msg: String?) {
        Logger2.log("PackDetailViewModel", "internalPackRelated: onFailed ")
        if (waCount > 0) {
            producer.trySend(WaState(waPacks.element))
        }
        producer.channel.close()
    }

}
