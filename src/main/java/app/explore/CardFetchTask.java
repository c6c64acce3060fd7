/*
 * Starts one card fetch for ExploreFragment. Unless a fetch is already running, it shows the
 * refresh spinner, asks OnlineCardLoader for cards with a CardFetchCallback bound to this task,
 * and logs a Packs event carrying the action. The callback chain later reads this task's fields to
 * route the result back.
 */
package app.explore;

import analytics.Analytics;
import app.task.Task2;

import sticker.card.cache.OnlineCardLoader;

class CardFetchTask extends Task2 {
    final ExploreFragment fragment;
    final boolean refresh;
    final boolean fromClick;
    final String action;

    CardFetchTask(ExploreFragment fragment, boolean refresh, boolean fromClick, String action) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.fromClick = fromClick;
        this.action = action;
    }

    @Override
    public void run() {
        // A fetch already in flight makes this call return without showing the spinner or logging,
        // so overlapping requests, such as a pull refresh during load-more, are dropped rather
        // than queued.
        if (!fragment.loading.compareAndSet(false, true)) {
            return;
        }
        fragment.showRefresh(refresh);
        String source = "fb";
        // The fragment's hashCode, as a string, is passed as the loader's first argument.
        OnlineCardLoader.loadOnlineCards(String.valueOf(fragment.hashCode()), refresh, fromClick, source, new CardFetchCallback(this));
        Analytics.logEventWithParams(fragment.getContext(), "Packs", Analytics.params().put("action",action).build(), "Home", "Page");
    }
}
