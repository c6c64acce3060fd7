/*
 * Pushes one login result into the login flow and then the follow flow.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import kotlinx.coroutines.flow.MutableStateFlow

internal class EmitLoginStateTask(
    private val loginFlow: MutableStateFlow<Boolean>,
    private val value: Boolean,
    private val followFlow: MutableStateFlow<Boolean>,
) {
    suspend operator fun invoke() {
        // A StateFlow drops a value equal to its current one, so collectors see no repeat.
        loginFlow.emit(value)
        followFlow.emit(value)
    }
}
