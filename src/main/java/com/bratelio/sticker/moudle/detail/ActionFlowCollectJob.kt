/*
 * Suspends while collecting the view model's sticker load flow into ActionFlowCollector until the
 * flow ends.
 */
package com.bratelio.sticker.moudle.detail

internal class ActionFlowCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().stickerLoads().collect(ActionFlowCollector(activity)) }
}
