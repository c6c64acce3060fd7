/*
 * Suspends while collecting the view model's pack info flow into UiStateCollector.
 */
package com.bratelio.sticker.moudle.detail

internal class UiStateCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().uiState().collect(UiStateCollector(activity)) }
}
