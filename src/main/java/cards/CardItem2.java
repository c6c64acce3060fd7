package cards;

import com.bratelio.sticker.pojo.OnlineCardItem;

import app.feeditem.FeedItem;

/** One entry of a card's data list (a pack, a sticker or a user), shown with the card's style. */
public class CardItem2 extends FeedItem<OnlineCardItem> {
    private final int style;

    public CardItem2(OnlineCardItem item, int style) {
        super(item);
        this.style = style;
    }

    @Override
    public int getKind() {
        return style;
    }

    public OnlineCardItem getCardItem() {
        return value;
    }
}
