package com.bratelio.sticker.moudle.main.style.bookmark

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

internal class FollowStateFlowTask(
    private val loginFlow: MutableStateFlow<Boolean>,
    private val followFlow: MutableStateFlow<Boolean>,
    private val activity: StyleBookmarkDetailActivity,
) {
    /**
     * Both are StateFlows, so their current values arrive at once and a toggle can happen right on
     * start.
     */
    suspend operator fun invoke() {
        // The inner collection never completes, so it is restarted for each new login state.
        loginFlow.collectLatest { isLogin ->
            FollowStateCollecting(followFlow, activity).onFollowStateEmitted(isLogin)
        }
    }
}
