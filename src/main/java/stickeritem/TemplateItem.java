package stickeritem;

import com.bratelio.sticker.pojo.OnlineSticker;

import base.OnlineStickerItem;

/** A feed row for an online sticker made from a template; it shows just the preview. */
public class TemplateItem extends OnlineStickerItem {
    private static final String TYPE = "StickerTemplate";

    public TemplateItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isTemplateType(int viewType) {
        return viewType == TYPE.hashCode();
    }

    public String getPreviewUrl() {
        return getImageUrl();
    }
}
