/*
 * Forwards every emitted PackDetailListItem to the activity's list event handler, making one call
 * per item.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class ListFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<PackDetailListItem> {
    override suspend fun emit(value: PackDetailListItem) { activity.forwardListEvent(value) }
}
