package callback;

import java.util.List;

/** Result of a paged list load: a page of items, or a failure message. */
public interface ResultCallback<T> {
    void onSuccess(boolean refresh, boolean hasMore, List<T> items);

    void onFailed(String message);
}
