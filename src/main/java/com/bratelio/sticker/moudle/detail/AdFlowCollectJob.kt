/*
 * Suspends while collecting the view model's simulate-state flow into AdFlowCollector.
 */
package com.bratelio.sticker.moudle.detail

internal class AdFlowCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().simulateStates().collect(AdFlowCollector(activity)) }
}
