package items;

import com.bratelio.sticker.pojo.WASticker;

/** A sticker row for a sticker file found on the device (WhatsApp's folder or the app's own). */
public class PresetStickerItem extends StickerItem<WASticker> {
    public PresetStickerItem(WASticker sticker) {
        super(sticker);
    }

    public WASticker getSticker() {
        return value;
    }

    @Override
    public String getStickerId() {
        return value == null ? null : value.obtainStickerKey();
    }

    @Override
    public String getImageUrl() {
        return value == null ? null : value.getPath();
    }

    @Override
    public String getAuthor() {
        return value == null ? null : value.getAuthor();
    }

    public long getCreateTime() {
        return value == null ? 0 : value.getCreateTime();
    }
}
