/*
 * Collects f0() from the activity's view model and passes each emitted state to
 * forwardUploadState.
 */
package com.bratelio.sticker.moudle.detail

internal class InitDataF0FlowCollector(private val activity: PackDetail2Activity) {
    suspend operator fun invoke() {
        viewModelOf(activity).f0().collect { state -> forwardUploadState(activity, state) }
    }
}
