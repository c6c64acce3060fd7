/*
 * Starts or skips a network load for the pack list. When forced, or when the adapter is empty, it
 * hides the reload button, shows the loading state and asks OnlinePackApi for the tab's list, with
 * a PackLoadCallback for the results. Otherwise it re-filters the items already shown and rebuilds
 * their ads.
 */
package app.packs.ui2;

import android.view.View;

import task.Task3;

import api.OnlinePackApi;

class PackLoadTask extends Task3 {
    final PackListFragment fragment;
    final boolean forceLoad;
    final boolean showLoading;
    final String source;

    PackLoadTask(PackListFragment fragment, boolean forceRefresh, boolean withLoading, String source) {
        this.fragment = fragment;
        this.forceLoad = forceRefresh;
        this.showLoading = withLoading;
        this.source = source;
    }

    @Override
    public void execute() {
        // For example, onResume passes forceLoad false, so a filled list is only re-filtered,
        // while a pull always reloads.
        if ((forceLoad || (fragment.adapter.getItems().isEmpty())) ) {
            fragment.reloadButton.setVisibility(View.GONE);
            fragment.showLoading(showLoading);
            OnlinePackApi.loadOnlinePackList(String.valueOf(fragment.hashCode()), source, showLoading, forceLoad,
                    fragment.getTab().getUrl(), null, null, 0L, fragment.getTab().isAnim(), new PackLoadCallback(this));
        } else {
            fragment.filterReportedPacks(fragment.adapter.getItems());
            fragment.removeAdItemsAndSave();
            fragment.adapter.notifyDataChanged();
        }
    }
}
