package app.convert;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.collection.StickerItem;

/** The collections' record of an online sticker: its id, animation flag and thumbnail. */
public final class StickerConverter {
    private StickerConverter() {
    }

    public static StickerItem convert(OnlineSticker sticker) {
        String thumbnail = sticker.getThumbnail();
        return new StickerItem(sticker.getId(), sticker.getAnim(), thumbnail == null ? "" : thumbnail);
    }
}
