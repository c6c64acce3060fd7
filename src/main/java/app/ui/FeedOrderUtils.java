/*
 * Reorders the adapter's list in place, then drops one item and tells the adapter to refresh.
 * Starting at that item's position, each remembered ad swaps places with the next non-ad item. For
 * [X, Ad, S] from X, S and Ad swap to give [X, S, Ad], and removing X leaves [S, Ad].
 */
package app.ui;

import items.AdItem;
import app.feeditem.FeedItem;
import com.bratelio.sticker.feed.FeedAdapter;

import java.util.List;

public class FeedOrderUtils {
    /**
     * 对{@link FeedAdapter} 中数据进行排序，保证广告在下，贴纸在上，并移除 feedItem。
     */
    public static void moveStickersToEnd(FeedAdapter adapter, FeedItem feedItem){
        List<FeedItem> items = adapter.getItems();

        int index = items.indexOf(feedItem);
        // An item absent from the list skips the reordering and the removal, but the adapter is
        // still notified.
        if(index < 0) {
            adapter.notifyDataChanged();
            return;
        }

        int lastAdIndex = -1;
        for (int sz = items.size(), i = index; i < sz; i++) {
            FeedItem item = items.get(i);
            if(item instanceof AdItem) {
                // Only the latest ad is remembered; resetting to -1 after a swap means each
                // remembered ad moves at most once.
                lastAdIndex = i;
            } else if(lastAdIndex > 0) {
                FeedItem oldAd = items.get(lastAdIndex);
                items.set(lastAdIndex, items.get(i));
                items.set(i, oldAd);

                lastAdIndex = -1;
            }
        }
        // remove feedItem
        items.remove(feedItem);

        adapter.notifyDataChanged();
    }
}
