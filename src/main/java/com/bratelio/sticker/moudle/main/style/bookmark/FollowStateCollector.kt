/*
 * For each true value from the follow flow, toggles the follow on the activity, but only when the
 * captured flag is also true.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import kotlinx.coroutines.flow.FlowCollector

internal class FollowStateCollector(
    private val previousFollowed: Boolean,
    private val activity: StyleBookmarkDetailActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (previousFollowed && value) {
            activity.toggleFollowUser()
        }
    }
}
