package items;

import app.feeditem.FeedItem;

/** The feed row that shows the "add more" tile at the end of a bookmark's stickers. */
public class AddItemType extends FeedItem<Object> {
    private static final String TYPE = "AddItem";

    public AddItemType() {
        super(null);
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE.hashCode();
    }
}
