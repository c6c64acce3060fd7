/*
 * Receives OnlineCardLoader results for one CardFetchTask and moves both outcomes onto background
 * tasks: successes go to CardFilterTask and failures to CardFetchFailTask. Each task reaches the
 * fragment through task.
 */
package app.explore;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineCard;

import java.util.List;

import callback.ResultCallback;

class CardFetchCallback implements ResultCallback<OnlineCard> {
    final CardFetchTask task;

    CardFetchCallback(CardFetchTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(boolean refresh, boolean hasMore, List<OnlineCard> cards) {
        ThreadUtils.runInBackground(new CardFilterTask(this, cards, refresh), 0L);
    }

    @Override
    public void onFailed(String message) {
        ThreadUtils.runInBackground(new CardFetchFailTask(this, message), 0L);
    }
}
