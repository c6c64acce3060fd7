/*
 * Wraps an OnlineSticker as a feed row and maps its fields onto the StickerItem getters. Each
 * getter returns null when the wrapped sticker is null. Its kind is the shared ONLINE_KIND value,
 * which getKind returns and which both isOnlineStickerType and Type.matches compare view types
 * against.
 */
package base;

import com.bratelio.sticker.pojo.OnlineSticker;

import items.StickerItem;

/** A feed row holding a sticker from the server. */
public class OnlineStickerItem extends StickerItem<OnlineSticker> {
    public static final int KIND = ONLINE_KIND;

    /** The view type of these rows. */
    public static final Type TYPE = new Type();

    public OnlineStickerItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int getKind() {
        return KIND;
    }

    public static boolean isOnlineStickerType(int viewType) {
        return viewType == KIND;
    }

    public OnlineSticker getOnlineSticker() {
        return value;
    }

    public OnlineSticker getSticker() {
        return value;
    }

    @Override
    public String getStickerId() {
        return value == null ? null : value.getId();
    }

    /** The thumbnail, or the original image when there is none. */
    @Override
    public String getImageUrl() {
        if (value == null) {
            return null;
        }
        String thumb = value.getThumb();
        // A thumb that is null, empty or only whitespace falls back to getOriginal, which is
        // returned as it is.
        return thumb == null || thumb.trim().isEmpty() ? value.getOriginal() : thumb;
    }

    @Override
    public String getAuthor() {
        return value == null ? null : value.getAuthorName();
    }

    @Override
    public String getUserId() {
        return value == null ? null : value.getAuthorId();
    }

    /**
     * The private constructor makes TYPE the only instance; matches only forwards to
     * isOnlineStickerType.
     */
    public static final class Type {
        private Type() {
        }

        public boolean matches(int viewType) {
            return isOnlineStickerType(viewType);
        }
    }
}
