/*
 * Background task that requests a user's stickers. When no load is needed, it instead filters
 * reported stickers out of the list already shown and redraws it. Results come back through a
 * StickerLoadCallback bound to this task.
 */
package profile;

import api.StickerApi;

import tasks.BackgroundTask;

/**
 * a runnable to load stickers;
 */
class StickerLoadTask extends BackgroundTask {
    final UserStickerListFragment fragment;
    final boolean showLoading;
    final boolean forceLoad;
    final String reason;

    StickerLoadTask(UserStickerListFragment fragment, boolean forceLoad, String reason, boolean showLoading) {
        this.fragment = fragment;
        this.forceLoad = forceLoad;
        this.reason = reason;
        this.showLoading = showLoading;
    }

    @Override
    public void run() {
        // A request runs only when forced or when the list is empty. onResume passes forceLoad
        // false, so a list that already has items is only refiltered.
        if (forceLoad || fragment.stickerAdapter.getItems().isEmpty()) {
            fragment.showLoadingState(reason, showLoading);
            StickerApi.loadStickersById(String.valueOf(fragment.hashCode()), reason, 2, fragment.userId, showLoading, forceLoad, new StickerLoadCallback(this));
            return;
        }
        fragment.removeReportedStickers(fragment.stickerAdapter.getItems());
        fragment.stickerAdapter.notifyDataSetChanged();
    }
}
