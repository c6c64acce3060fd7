package com.bratelio.sticker.moudle.main.style.bookmark

internal class BookmarkCheckCallback(
    private val activity: StyleBookmarkDetailActivity
) : (Boolean) -> Unit {
    /**
     * The passed value decides whether activity.hasMore is set and the title bar is
     * restored.
     */
    override fun invoke(value: Boolean) {
        if (value) {
            activity.hasMore = true
            activity.showNormalTitleBar()
        }
    }
}
