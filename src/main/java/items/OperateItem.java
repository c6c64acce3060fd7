package items;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import app.feeditem.FeedItem;

/**
 * A row of the pack detail list about the pack itself (its header, rating, share, report, info and
 * contact rows); its view type is its TYPE_ constant. The pack row is the header.
 */
public class OperateItem extends FeedItem<OnlineStickerPack> {
    public static final int TYPE_HEADER = -1470193410;
    public static final int TYPE_PACK = TYPE_HEADER;
    public static final int TYPE_RATING = -1470193411;
    public static final int TYPE_SHARE = -1470193412;
    public static final int TYPE_REPORT = -1470193413;
    public static final int TYPE_PACK_INFO = -1470193414;
    public static final int TYPE_CONTACT = -1470193415;

    private final int type;
    private StickerPack pack;
    private int starMode;

    public OperateItem(OnlineStickerPack onlinePack, int type) {
        super(onlinePack);
        this.type = type;
    }

    @Override
    public int getKind() {
        return type;
    }

    public OnlineStickerPack getOnlineStickerPack() {
        return value;
    }

    public OnlineStickerPack getPack() {
        return value;
    }

    /** The copy of the pack kept on the device, if any. */
    public StickerPack getStickerPack() {
        return pack;
    }

    public void setPack(StickerPack pack) {
        this.pack = pack;
    }

    /** How the rating row shows its stars; 2 adds space below it. */
    public int getStarMode() {
        return starMode;
    }
}
