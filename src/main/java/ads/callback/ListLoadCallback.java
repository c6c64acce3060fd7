/*
 * Callback contract for list loads that reports a combined result, a failure with a message, or a
 * success.
 */
package ads.callback;

import java.util.List;

public interface ListLoadCallback<T> {

    void onLoadResult(boolean succ, boolean isTrim, List<T> list);

    void onLoadFailed(List<T> pagedList, String err);

    void onLoadSuccess(List<T> pagedList);
}
