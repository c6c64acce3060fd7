/*
 * Collects the follow flow for as long as the calling coroutine lives, checking each value against
 * the given login state.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import kotlinx.coroutines.flow.MutableStateFlow

internal class FollowStateCollecting(
    private val followFlow: MutableStateFlow<Boolean>,
    private val activity: StyleBookmarkDetailActivity,
) {
    suspend fun onFollowStateEmitted(value: Boolean) {
        followFlow.collect(FollowStateCollector(value, activity))
    }
}
