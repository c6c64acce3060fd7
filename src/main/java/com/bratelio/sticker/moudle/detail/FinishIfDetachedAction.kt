/*
 * A no-argument callback that finishes the detail activity when y() is true and the fragment's
 * host activity is not active.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker.list.StickerListFragment
import dialog.ActivityUtils

internal class FinishIfDetachedAction(
    private val activity: PackDetail2Activity,
    private val fragment: StickerListFragment,
) : Function0<Unit> {
    override fun invoke() {
        // Because && short-circuits, the host activity is checked only when y() returns true.
        if (viewModelOf(activity).y() && !ActivityUtils.isActive(fragment.activity)) {
            activity.finish()
        }
    }
}
