/*
 * Turns fetched OnlineCard objects into CardItem feed items, keeping only those whose style
 * CardStyles reports as supported. It hands the list and the refresh flag to the fragment's
 * onCardsLoaded and runs off the UI thread.
 */
package app.explore;

import com.bratelio.sticker.pojo.OnlineCard;

import java.util.ArrayList;
import java.util.List;

import app.cardkit.CardStyles;
import holder.CardItem;
import app.task.Task2;

class CardFilterTask extends Task2 {
    final CardFetchCallback callback;

    final List cards;
    final boolean refresh;

    CardFilterTask(CardFetchCallback callback, List cards, boolean refresh) {
        this.callback = callback;
        this.cards = cards;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        List list = new ArrayList();
        // Input order is kept. If every card is unsupported the list is empty, and on a refresh
        // that empties the feed.
        for (Object card : cards) {
            if (!CardStyles.isSupported(((OnlineCard) card).getStyle())) {
                continue;
            }
            list.add(new CardItem((OnlineCard) card));
        }
        this.callback.task.fragment.onCardsLoaded(list, this.refresh);
    }

}
