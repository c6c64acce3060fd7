/*
 * Hands the sticker list from each StickersLoaded event to the activity, one call per emission and
 * in emission order.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class ActionFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<PackEvent.StickersLoaded> {
    override suspend fun emit(value: PackEvent.StickersLoaded) {
        activity.forwardStickerList(value.stickers)
    }
}
