/*
 * Hands each SaveProgress event to the activity's action-state handler as it arrives, with no
 * filtering.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class EventFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<PackEvent.SaveProgress> {
    override suspend fun emit(value: PackEvent.SaveProgress) { activity.forwardActionState(value) }
}
