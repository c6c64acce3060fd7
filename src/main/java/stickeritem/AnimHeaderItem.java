package stickeritem;

import com.bratelio.sticker.pojo.OnlineSticker;

import base.OnlineStickerItem;

/** A feed row of the sticker list that shows the animated-sticker header; it carries the sticker it leads to, if any. */
public class AnimHeaderItem extends OnlineStickerItem {
    private static final String TYPE = "StickerAnimHeader";

    public AnimHeaderItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isAnimHeaderType(int viewType) {
        return viewType == TYPE.hashCode();
    }
}
