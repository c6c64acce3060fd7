package stickeritem;

import com.bratelio.sticker.pojo.OnlineSticker;

import base.OnlineStickerItem;

/** A feed row of the sticker list that shows the text input panel; it carries the sticker it leads to, if any. */
public class InputPanelItem extends OnlineStickerItem {
    private static final String TYPE = "StickerInputPanel";

    public InputPanelItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isInputPanelType(int viewType) {
        return viewType == TYPE.hashCode();
    }
}
