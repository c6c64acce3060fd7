/*
 * Wraps a BookmarkEntry as a feed item whose kind equals the constant that isViewType tests.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.favorites.BookmarkEntry
import app.feeditem.FeedItem

class StickerBookmarkItem(
    bean: BookmarkEntry
) : FeedItem<BookmarkEntry>(bean) {

    companion object ItemTypeHelper {
        /**
         * Must stay equal to the value getKind returns, or the two checks disagree.
         */
        fun isViewType(type: Int): Boolean = 1412202185 == type
    }

    // View type of this feed item
    override fun getKind(): Int {
        return 1412202185
    }
}
