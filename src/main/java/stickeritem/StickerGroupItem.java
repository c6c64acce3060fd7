/*
 * Fits an online sticker to a feed row. The view type is the hash of a fixed name, and isGroupType
 * compares a view type against it. Author, creation time and preview all come from the wrapped
 * sticker.
 */
package stickeritem;

import com.bratelio.sticker.pojo.OnlineSticker;

import base.OnlineStickerItem;

/** A feed row showing one online sticker with its author, time, counts and tags. */
public class StickerGroupItem extends OnlineStickerItem {
    private static final String TYPE = "StickerGroup";

    public StickerGroupItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isGroupType(int viewType) {
        return viewType == TYPE.hashCode();
    }

    public String getUserName() {
        return getAuthor();
    }

    public long getTime() {
        // With no wrapped sticker, the time reads as 0.
        return value == null ? 0 : value.getCreateTime();
    }

    public String getPreviewUrl() {
        return getImageUrl();
    }
}
