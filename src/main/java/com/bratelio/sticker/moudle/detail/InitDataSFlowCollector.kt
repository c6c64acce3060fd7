/*
 * Collects S() and passes each emitted flags value to forwardOperationButton for this activity.
 */
package com.bratelio.sticker.moudle.detail

internal class InitDataSFlowCollector(private val activity: PackDetail2Activity) {
    suspend operator fun invoke() {
        viewModelOf(activity).S().collect { flags -> forwardOperationButton(activity, flags) }
    }
}
