/*
 * Collects J() from the view model, handing each value to an EventFlowCollector bound to this
 * activity.
 */
package com.bratelio.sticker.moudle.detail

internal class InitDataJFlowCollector(private val activity: PackDetail2Activity) {
    suspend operator fun invoke() {
        viewModelOf(activity).J().collect(EventFlowCollector(activity))
    }
}
