package com.bratelio.sticker.moudle.main.style.bookmark

internal class BookmarkCheckCallback(
    private val activity: StyleBookmarkDetailActivity
) : (Boolean) -> Unit {
    /**
     * The passed value is ignored; only activity.hasMore decides whether the title bar is
     * restored.
     */
    override fun invoke(value: Boolean) {
        if (activity.hasMore) {
            activity.hasMore = true
            activity.showNormalTitleBar()
        }
    }
}
