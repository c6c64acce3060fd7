/*
 * Forwards each PackInfo to the activity's user-info handler and ignores null emissions, so the
 * handler never receives null.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(private val activity: PackDetail2Activity) :
    FlowCollector<PackEvent.PackInfo?> {
    override suspend fun emit(value: PackEvent.PackInfo?) {
        if (value == null) return
        activity.forwardUserInfo(value)
    }
}
