/*
 * Collects F() and shows or hides the download dialog's progress to match each emitted Boolean.
 */
package com.bratelio.sticker.moudle.detail

internal class InitDataFFlowCollector(private val activity: PackDetail2Activity) {
    private fun onValueEmitted(value: Boolean) {
        // g0() is read when each value arrives, so a true there skips that emission.
        val isSaving = viewModelOf(activity).g0().value
        if (!isSaving) {
            // If there is no download dialog, the value is ignored.
            getDownloadDialog(activity)?.setProgressVisible(value)
        }
    }

    suspend operator fun invoke() {
        viewModelOf(activity).F().collect { value -> onValueEmitted(value) }
    }
}
