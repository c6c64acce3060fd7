package holder;

import com.bratelio.sticker.pojo.OnlineCard;

import app.feeditem.FeedItem;

/**
 * A card of the home and explore feeds. Its view type is the card's style, a three-digit number
 * whose hundreds give the kind of content (1xx packs, 2xx stickers, 5xx tools, 6xx Facebook...).
 */
public class CardItem extends FeedItem<OnlineCard> {

    public CardItem(OnlineCard card) {
        super(card);
    }

    @Override
    public int getKind() {
        return value.getStyle();
    }

    /** The kind of content of cards shown with this view type. */
    public static OnlineCard.CardDataType typeOf(int viewType) {
        return OnlineCard.CardDataType.valueOf(viewType / 100);
    }

    public static OnlineCard.CardDataType fromViewType(int viewType) {
        return typeOf(viewType);
    }

    public OnlineCard getCard() {
        return value;
    }

    public int getStyle() {
        return value.getStyle();
    }

    public int getType() {
        return value.getStyle();
    }

    public int getCardType() {
        return value.getStyle();
    }

    public String getAction() {
        return value.getAction();
    }
}
