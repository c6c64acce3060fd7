package app.picker;

import app.feeditem.FeedItem;

/** The divider row between the Library pictures and the recommended stickers below them. */
public class RecommendDividerItem extends FeedItem {

    private static String TYPE = "RecommendDivider";

    public RecommendDividerItem(Object object) {
        super(object);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isDividerType(int kind) {
        return kind == TYPE.hashCode();
    }
}
