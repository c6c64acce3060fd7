/*
 * Runs one sticker load for the fragment. A fetch is made only when forced or when the adapter
 * holds no items; otherwise the current items are cleaned up in place. The fetch marks the
 * fragment as loading and then calls StickerApi. StickerApi's callback later routes the results
 * back through StickerLoadCallback.
 */
package app.sticker.list;

import task.Task3;

import api.StickerApi;

class StickerLoadTask extends Task3 {
    final OnlineStickerFragment fragment;
    final boolean forceReload;
    final String source;
    final boolean showLoading;

    StickerLoadTask(OnlineStickerFragment fragment, boolean forceReload, String source, boolean showLoading) {
        this.fragment = fragment;
        this.forceReload = forceReload;
        this.source = source;
        this.showLoading = showLoading;
    }

    @Override
    public void runTask() {
        // On resume, forceReload is false, so a fetch happens only for an empty list, and pulls,
        // retries and tab reloads always fetch.
        if (forceReload || fragment.adapter.getItems().isEmpty()) {
            fragment.setLoading(source, showLoading);
            // The child tag is sent as an empty string when the fragment has no tab tag. The
            // fragment must have a tab here, since getTab() is dereferenced without a check.
            final String hostid = fragment.getTabTag() == null ? "" : fragment.getTabTag().getTag();
            final String url = fragment.getTab().getUrl();
            StickerApi.loadStickerList(String.valueOf(fragment.hashCode()), source, url, false, hostid,
                    null, 1, fragment.getTab().isAnim(), showLoading, forceReload, new StickerLoadCallback(this));
        } else {
            // Reported, blocked-user and downloaded stickers are dropped from the current items.
            // Ads are then stripped and re-inserted, and only then is the whole adapter redrawn.
            fragment.removeDownloaded(fragment.adapter.getItems());
            fragment.stripAdItemsAndSave();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
