/*
 * Closes the detail activity, so it can be passed wherever a no-argument callback is expected.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

/**
 * 结束页面Action
 *
 * @param activity 目标Activity
 */
internal class FinishAction(
    private val activity: MineBookmarkDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
