/*
 * A feed row that wraps one OnlineBookmark. Its view type is the hash code of "Bookmark", which
 * String defines from the characters alone. isBookmarkType recognises it only while both methods
 * use TYPE.
 */
package app.base;

import app.feeditem.FeedItem;
import com.bratelio.sticker.pojo.OnlineBookmark;

/** A feed row for one online bookmark (BookmarkViewHolder shows it). */
public class BookmarkItem extends FeedItem<OnlineBookmark> {
    private static final String TYPE = "Bookmark";

    public BookmarkItem(OnlineBookmark bookmark) {
        super(bookmark);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isBookmarkType(int viewType) {
        return viewType == TYPE.hashCode();
    }
}
