package items;

import app.feeditem.FeedItem;
import model.WaPack;

/** A feed row for one pack found in WhatsApp's sticker folder. */
public class PackSummaryItem extends FeedItem<WaPack> {
    private static final String TYPE = "WaPack";

    public PackSummaryItem(WaPack pack) {
        super(pack);
    }

    public WaPack getWaPack() {
        return value;
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isWaPackType(int kind) {
        return kind == TYPE.hashCode();
    }
}
