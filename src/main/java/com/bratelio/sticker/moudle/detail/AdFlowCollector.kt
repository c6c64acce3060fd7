/*
 * Forwards each SimulateState from the flow to the activity's download-state handler.
 */
package com.bratelio.sticker.moudle.detail

import app.blocklist.SimulateController
import kotlinx.coroutines.flow.FlowCollector

internal class AdFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<SimulateController.SimulateState?> {
    override suspend fun emit(value: SimulateController.SimulateState?) {
        // Null emissions are dropped here, so the activity only receives concrete states.
        if (value == null) return
        activity.forwardDownloadState(value)
    }
}
