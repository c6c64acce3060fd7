package items;

import app.feeditem.FeedItem;

/**
 * A sticker row of a feed list. Subclasses say which sticker it is and where its image is; the
 * adapters pick the sticker holder by the view type that getKind reports.
 */
public abstract class StickerItem<T> extends FeedItem<T> {
    public static final int KIND = 1418617643;
    /** The view type of online sticker rows (OnlineStickerItem). */
    public static final int ONLINE_KIND = -1770407045;

    protected StickerItem(T value) {
        super(value);
    }

    @Override
    public int getKind() {
        return KIND;
    }

    public static boolean isStickerType(int viewType) {
        return viewType == KIND;
    }

    public static boolean isType(int viewType) {
        return isStickerType(viewType);
    }

    /** The style lists show every sticker row, online stickers included, in one holder. */
    public static boolean isStyleViewType(int viewType) {
        return isStickerType(viewType) || viewType == ONLINE_KIND;
    }

    public T getData() {
        return value;
    }

    public abstract String getStickerId();

    public String getId() {
        return getStickerId();
    }

    /** The image to show: a URL, a content/file URI or a local path. */
    public abstract String getImageUrl();

    public String getUrl() {
        return getImageUrl();
    }

    public String getPath() {
        return getImageUrl();
    }

    public String getImagePath() {
        return getImageUrl();
    }

    public String getAuthor() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
