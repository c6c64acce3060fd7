/*
 * Wraps forwardReport(activity) as a no-argument callback for one activity.
 */
package com.bratelio.sticker.moudle.detail

internal class ActivityRefreshAction(private val activity: PackDetail2Activity) : Function0<Unit> {
    override fun invoke() {
        forwardReport(activity)
    }
}
