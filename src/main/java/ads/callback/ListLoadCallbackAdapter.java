/*
 * Gives empty onLoadFailed and onLoadSuccess bodies, so a subclass overrides only the callbacks it
 * needs.
 */
package ads.callback;

import java.util.List;

public class ListLoadCallbackAdapter<T> implements ListLoadCallback<T> {
    @Override
    public void onLoadFailed(List<T> pagedList, String err) {

    }

    @Override
    public void onLoadSuccess(List<T> pagedList) {

    }

    @Override
    public void onLoadResult(boolean succ, boolean isTrim, List<T> list) {
        throw null;
    }
}
