package packitem;

import app.feeditem.FeedItem;

import com.bratelio.sticker.pojo.StickerPack;

/** A feed row holding one of the packs kept on the device. */
public class PackItem extends FeedItem<StickerPack> {
    public static final int KIND = 1350312271;

    public PackItem(StickerPack pack) {
        super(pack);
    }

    @Override
    public int getKind() {
        return KIND;
    }

    public static boolean isPackType(int viewType) {
        return viewType == KIND;
    }

    public StickerPack getPack() {
        return value;
    }
}
