/*
 * Starts one sticker-list load for the fragment. A network request is made when useCache is set or
 * the adapter holds no items. Otherwise the items already shown are filtered again and ads are
 * stripped in place, followed by a single notify.
 */
package app.sticker.holder;

import task.Task3;

import api.StickerApi;

class LoadStickersTask extends Task3 {
    final StickerListFragment fragment;
    final boolean useCache;
    final String source;
    final boolean showLoading;

    LoadStickersTask(StickerListFragment fragment, boolean useCache, String source, boolean showLoading) {
        this.fragment = fragment;
        this.useCache = useCache;
        this.source = source;
        this.showLoading = showLoading;
    }

    @Override
    public void run() {
        if (useCache || fragment.adapter.getItems().isEmpty()) {
            // Show loading
            fragment.showLoading(source, showLoading);

            String tag = "";
            if (fragment.tabTag != null) {
                tag = fragment.tabTag.getTag();
            }
            // Load the animated stickers, as the main screen's Animated tab does
            StickerApi.loadStickerList(String.valueOf(fragment.hashCode()), source, "/r/s/tabs/news", false, tag,
                    null, fragment.sourceType, true, showLoading, useCache, new LoadCallback(this));
        } else {
            // Filter the loaded items
            fragment.filterAll(fragment.adapter.getItems());
            // Ads are removed without notifying, so the notifyDataSetChanged that follows redraws
            // the filtering and the ad removal together.
            fragment.removeAdsSilently();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
