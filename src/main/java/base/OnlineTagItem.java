package base;

import com.bratelio.sticker.pojo.OnlineTag;

import app.feeditem.FeedItem;

/** A feed row for one tag from the server. */
public class OnlineTagItem extends FeedItem<OnlineTag> {
    private static final String TYPE = "OnlineTag";

    public OnlineTagItem(OnlineTag tag) {
        super(tag);
    }

    public OnlineTag getTag() {
        return value;
    }

    @Override
    public int getKind() {
        return TYPE.hashCode();
    }
}
