/*
 * Collects the view model's buttons-enabled flag flow, handing each value to BooleanFlowCollector.
 */
package com.bratelio.sticker.moudle.detail

internal class BooleanFlowCollectJob(private val activity: PackDetail2Activity) {
    suspend fun run() { activity.viewModelOf().buttonsEnabled().collect(BooleanFlowCollector(activity)) }
}
