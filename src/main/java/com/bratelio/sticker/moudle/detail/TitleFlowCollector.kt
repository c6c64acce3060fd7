/*
 * Sets each emitted title on the activity's download dialog, and skips the title while that dialog
 * is null.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class TitleFlowCollector(private val activity: PackDetail2Activity) :
    FlowCollector<String> {
    override suspend fun emit(value: String) { activity.downloadDialog?.setTitle(value) }
}
