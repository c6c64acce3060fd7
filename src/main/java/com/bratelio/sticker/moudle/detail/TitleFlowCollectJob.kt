/*
 * Suspends while collecting the view model's title strings into TitleFlowCollector.
 */
package com.bratelio.sticker.moudle.detail

internal class TitleFlowCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().titles().collect(TitleFlowCollector(activity)) }
}
