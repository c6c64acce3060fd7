package com.bratelio.sticker.moudle.main.style.bookmark

internal class RefreshBookmarkTask(
    private val activity: StyleBookmarkDetailActivity,
) {
    suspend operator fun invoke() {
        // Delegates entirely to updateHeaderInfo and holds no state of its own.
        activity.updateHeaderInfo()
    }
}
