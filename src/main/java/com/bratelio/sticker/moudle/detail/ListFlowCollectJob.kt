/*
 * Suspends while collecting the view model's list item flow into ListFlowCollector.
 */
package com.bratelio.sticker.moudle.detail

internal class ListFlowCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().listItems().collect(ListFlowCollector(activity)) }
}
