/*
 * Calls ActivityUtils.restartAfter with 500L, then shows a toast asking the user to try again.
 */
package com.bratelio.sticker.moudle.detail

import app.ui.ToastUtils
import dialog.ActivityUtils
import core.AppContext

internal fun rewardLoadFailedAction(activity: PackDetail2Activity) {
    ActivityUtils.restartAfter(activity, 500L)
    ToastUtils.showShort(
        AppContext.context,
        "Load Reward Video failed, Please try again!"
    )
}
