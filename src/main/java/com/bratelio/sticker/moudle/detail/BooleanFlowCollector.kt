/*
 * Passes each enabled flag to the activity's action buttons; emit only delegates to applyFlag,
 * which can also be called directly.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) { applyFlag(value) }
    suspend fun applyFlag(flag: Boolean) { activity.forwardActionButtons(flag) }
}
