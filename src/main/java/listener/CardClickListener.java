package listener;

import com.bratelio.sticker.pojo.OnlineCardItem;

import holder.CardItem;

/** Taps on a feed card: on the card itself, or on one of its entries (null for none). */
public interface CardClickListener {
    void onCardClick(CardItem cardItem);

    void onItemClick(CardItem cardItem, OnlineCardItem item);
}
