/*
 * Loads tag lists page by page for each channel key, using three shared synchronized collections:
 * the cursor to send as "after", the page count, and the set of keys with a load in progress.
 * loadTagList adds the key to loadingKeys before starting. Each callback path removes the key
 * first and does nothing if it was already gone, so a load delivers at most one callback result.
 * In debug mode, or when a refresh fails, the list comes from the bundled "default_hd_tag.json"
 * asset and the key's cursor becomes "end".
 */
package api;

import android.util.Pair;

import app.config2.AppConfigProvider;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import ads.callback.ListLoadCallback;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineTag;

import locator.ServiceLocator;
import logging.Logger2;
import core.AppContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagListLoader {

    // Paging cursor per key; "end" marks a list with no more pages
    private static Map<String, String> cursors = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Page number paired with each cursor. Each completed load stores the page it used plus one.
     */
    private static final Map<String, Integer> pageCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    // Keys with a load in progress
    private static Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Builds the query for one page of 30. "after" is left out when the cursor is null or empty,
     * which requests the first page. "end" never reaches here: loadTagList returns early on it,
     * and a refresh gets an empty cursor.
     */
    private static Map<String, Object> buildParams(String cursor) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 30);
        params.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        if (!StringUtils.isEmptyText(cursor)) {
            params.put("after", cursor);
        }
        String version = String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        params.put("client_ver", version);
        return params;
    }

    private static List<OnlineTag> parseTags(String json) {
        return ModelParser.createModels(json, OnlineTag.class);
    }

    /**
     * In debug mode, skips the network: it posts deliverTags to run after 200 ms and returns true
     * so loadTagList stops. The key stays in loadingKeys until deliverTags removes it.
     */
    private static boolean deferLoad(String cacheKey, boolean refresh, ListLoadCallback<OnlineTag> callback) {
        if (ServiceLocator.get(AppConfigProvider.class).isDebugMode()) {
            ThreadUtils.postDelayed(() -> deliverTags(cacheKey, callback, refresh), 200L);
            return true;
        }
        return false;
    }

    /**
     * Starts over with an empty cursor and page 1 when refreshing or when either map lacks the
     * key. Otherwise it returns the stored pair, for example ("812", 3) after two loaded pages.
     */
    private static Pair<String, Integer> getCachedCursor(String key, boolean refresh) {
        if (cursors.get(key) == null || refresh || pageCounts.get(key) == null) {
            return new Pair<>("", 1);
        }
        return new Pair<>(cursors.get(key), pageCounts.get(key));
    }

    /**
     * Reports the asset tags with true as the hasMore argument, then stores "end" so the next
     * non-refresh call returns an empty list. The page then advances, starting at 2 when none is
     * stored.
     */
    private static void deliverTags(String key, ListLoadCallback callback, boolean refresh) {
        if (!loadingKeys.remove(key)) {
            return;
        }
        try {
            List<OnlineTag> models = loadDefaultTags();
            callback.onLoadResult(refresh, true, models);
            cursors.put(key, "end");
            Integer page = pageCounts.get(key);
            pageCounts.put(key, page == null ? 2 : page + 1);
        } catch (Throwable e) {
            callback.onLoadFailed(Collections.emptyList(), e.getMessage());
        }
    }

    /**
     * Reads the whole asset in one read sized by available(). The list is filled only after
     * parsing succeeds, so any error yields an empty list.
     */
    private static List<OnlineTag> loadDefaultTags() {
        List<OnlineTag> models = new ArrayList<>();
        try {
            try (InputStream inputStream = AppContext.get().getAssets().open("default_hd_tag.json")) {
                int bytes = inputStream.available();
                byte[] buffer = new byte[bytes];
                inputStream.read(buffer);
                // Decodes the bytes with the platform default charset.
                models.addAll(parseTags(new String(buffer)));
            }
        } catch (Throwable ignored) {
        }
        return models;
    }

    public static void loadTagList(String channel, boolean refresh, boolean nativeSort, final ListLoadCallback<OnlineTag> callback) {
        // add returns false while a load for this channel is running, so a second call is dropped
        // without calling its callback.
        if (!loadingKeys.add(channel)) {
            return;
        }

        Pair<String, Integer> cursor = getCachedCursor(channel, refresh);
        // A stored "end" means the last page was reached, so a non-refresh call reports an empty
        // list and frees the key. A refresh skips this because getCachedCursor gave it an empty
        // cursor.
        if (!refresh && StringUtils.textEquals(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoadResult(refresh, false, Collections.<OnlineTag>emptyList());
            }
            loadingKeys.remove(channel);
            return;
        }
        Map<String, Object> params = buildParams(cursor.first);
        Logger2.info("Api.Http.Tag", "loadTagList: /r/t/tags; param=" + params);

        try {
            // In the deferred case, deliverTags frees the key later, not this method.
            if (deferLoad(channel, refresh, callback)) return;
            HttpApiHelper.get("/r/t/tags", params, null, true, 0L, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (!loadingKeys.remove(channel)) {
                        return;
                    }
                    try {
                        List<OnlineTag> models = parseTags(result.getContent());
                        // A full page of 30 means more may follow, and the last tag's id becomes
                        // the next cursor. For example, 30 tags ending in id 812 store "812",
                        // while 12 tags store "end".
                        boolean hasMore = CollectionUtils2.sizeOf(models) >= 30;
                        callback.onLoadResult(refresh, hasMore, models);
                        cursors.put(channel, hasMore ? String.valueOf(models.get(CollectionUtils2.sizeOf(models) - 1).getId()) : "end");
                        // cursor.second is the page this request used, so page 1 becomes 2.
                        int page = cursor.second + 1;
                        pageCounts.put(channel, page);
                    } catch (Throwable e) {
                        // If parsing or the callback throws, failure is reported and the cursor
                        // and page stay unchanged, so the next call asks for the same page.
                        Logger2.error("Api.Http.Tag", "loadTagList 0: ", e);
                        callback.onLoadFailed(Collections.<OnlineTag>emptyList(), result.getMsg());
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (!loadingKeys.remove(channel)) {
                        return;
                    }
                    // A failed refresh falls back to the bundled tags and marks the list ended. A
                    // failed next-page load reports failure and keeps the cursor so the page can
                    // be retried.
                    if (refresh) {
                        cursors.put(channel, "end");
                        pageCounts.put(channel, cursor.second + 1);
                        List<OnlineTag> models = loadDefaultTags();
                        callback.onLoadResult(true, false, models);
                    } else {
                        Logger2.info("Api.Http.Tag", "loadTagList 0: " + result.getMsg());
                        callback.onLoadFailed(Collections.<OnlineTag>emptyList(), result.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            // Reached when building or sending the request throws. This path frees the key without
            // checking whether it was still held.
            Logger2.debug("Api.Http.Tag", "loadTagList: ", e);
            loadingKeys.remove(channel);
            callback.onLoadFailed(Collections.<OnlineTag>emptyList(), e.getMessage());
        }
    }
}
