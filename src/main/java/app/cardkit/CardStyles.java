package app.cardkit;

import com.bratelio.sticker.pojo.OnlineCard;

import holder.CardItem;

/** Which card styles the explore feed can show: the Facebook cards (6xx) that its holder binds. */
public class CardStyles {
    public static boolean isSupported(int style) {
        return CardItem.typeOf(style) == OnlineCard.CardDataType.FB;
    }
}
