/*
 * Keeps a search history list under the "SearchHistory" key in the key-value store, fetches search
 * suggestions from a tag endpoint, and hands pack and sticker searches to OnlinePackApi and
 * StickerApi. recordSearch updates the stored history first and then posts the trimmed keywords to
 * a search-log endpoint. fetchSuggestions can call its callback twice: first at once with a
 * history entry, then with the server tags or a failure. History entries carry flag 1, 2 or 3,
 * chosen by which of these cases produced them.
 */
package api;

import ads.callback.ListLoadCallback;
import app.config2.AppConfigProvider;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SearchSuggest;

import locator.ServiceLocator;
import logging.Logger2;
import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchApi {

    /**
     * Parses the server JSON into one flag-0 suggestion per tag name, in server order. With
     * historyFirst set, a history entry goes in at index 0: flag 3 if no tags were parsed, flag 2
     * otherwise. For example, two tags give [history(2), tag, tag] and no tags give [history(3)].
     */
    private static List<SearchSuggest> buildSuggestions(String text, boolean historyFirst) {
        List<OnlineTag> onlineTags = new LinkedList<>(ModelParser.createModels(text, OnlineTag.class));
        List<SearchSuggest> suggestions = new ArrayList<>();
        for (OnlineTag tag : onlineTags) {
            SearchSuggest suggest = new SearchSuggest();
            suggest.setFlag(0);
            suggest.setKey(tag.getName());
            suggestions.add(suggest);
        }
        if (historyFirst) {
            suggestions.add(0, historyEntry(CollectionUtils2.isEmptyOrNull(suggestions) ? 3 : 2));
        }
        return suggestions;
    }

    public static void clearSearchHistory() {
        KeyValueStore.getInstance().remove("SearchHistory");
    }

    /**
     * Returns a new mutable list so callers can change it without touching the store.
     * Arrays.asList throws on a null array, so this needs getStringArray to return a non-null
     * array.
     */
    public static List<String> getSearchHistory() {
        String[] saved = KeyValueStore.getInstance().getStringArray("SearchHistory");
        return new ArrayList<>(Arrays.asList(saved));
    }

    /**
     * Wraps the current history list in the suggestion's extras under "history". Only the flag
     * differs between callers: 1 for the immediate entry, 2 or 3 next to server results, and 3 on
     * failure.
     */
    private static SearchSuggest historyEntry(int flag) {
        List<String> history = getSearchHistory();
        SearchSuggest suggest = new SearchSuggest();
        suggest.setFlag(flag);
        suggest.getExtras().putExtra("history", history);
        return suggest;
    }

    /**
     * The stored history keeps the raw, untrimmed text. Any error while updating it is swallowed,
     * so the network log still runs. The log step uses the trimmed keywords and skips blank input.
     */
    public static void recordSearch(String rawKeywords) {
        try {
            String[] saved = KeyValueStore.getInstance().getStringArray("SearchHistory");
            List<String> history = new ArrayList<>(Arrays.asList(saved));
            // remove(Object) drops the first equal entry, so a repeated search moves to the front
            // instead of appearing twice.
            history.remove(rawKeywords);
            history.add(0, rawKeywords);
            // Keep at most the 10 most recent searches
            if (CollectionUtils2.sizeOf(history) > 10) {
                // subList is a view of the first ten entries; toArray below copies them out before
                // they are stored.
                history = history.subList(0, 10);
            }
            KeyValueStore.getInstance().putArray("SearchHistory", history.toArray());
        } catch (Throwable ignored) {
        }
        String keywords = StringUtils.trimmed(rawKeywords);
        if (StringUtils.isEmptyText(keywords)) {
            return;
        }
        // The id hashes the lowercased text, so "Cat" and "cat" share one id, while the name field
        // keeps the original case.
        final String key = IoUtils.toHashId(keywords.toLowerCase());
        Logger2.info("Api.Search", "recordSearchKeywords: keywords=" + keywords + "; id=" + key);
        Map<String, Object> param = new HashMap<>();
        param.put("id", key);
        param.put("flag", 3);
        param.put("group", 97);
        param.put("name", keywords);

        Map<String, String> path = new HashMap<>();
        path.put("id", key);
        Map<String, Object> query = new LinkedHashMap<>();
        // client_ver is sent as the string form of the config's getExpireTime value.
        String version = String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        query.put("client_ver", version);
        // Both outcomes are only logged; the caller gets no result.
        HttpApiHelper.post("/r/t/tag/{id}/searchLog", query, param, path, false, 0L, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.info("Api.Search", "fail:" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.info("Api.Search", "success");
            }
        });
    }

    public static void searchPacks(String keywords, String emotion, boolean animated, boolean legacy, String sort, boolean refresh, ListLoadCallback<OnlineStickerPack> callback) {
        // Reuses the shared pack-list loader with the search path, passing null and 0L for its
        // other options.
        OnlinePackApi.loadOnlinePackList(keywords, emotion, animated, legacy, "/r/p/packs/list/search", sort, null, 0L, refresh, callback);
    }

    public static void searchStickers(String sort, boolean legacy, String keywords, boolean animated, ListLoadCallback<OnlineSticker> callback) {
        // Reuses the shared sticker-list loader with the search path and the keywords; the other
        // arguments are fixed.
        StickerApi.loadStickerList(sort, null, "/r/s/stickers/list/search", false, "", keywords, 1, animated, legacy, false, callback);
    }

    public static void loadSuggestions(ListLoadCallback<SearchSuggest> callback) {
        // Same as fetchSuggestions with the history entry first.
        fetchSuggestions(true, callback);
    }

    /**
     * A null callback is allowed; every delivery checks for it. The immediate history call passes
     * true for its second argument, and the later server result passes false, in the positions
     * TagListLoader fills with refresh and hasMore.
     */
    public static void fetchSuggestions(final boolean suggestHistory, final ListLoadCallback<SearchSuggest> callback) {
        if (suggestHistory && null != callback) {
            callback.onLoadResult(true, true, Collections.singletonList(historyEntry(1)));
        }
        try {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
            param.put("page", 0);
            String version = String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime());
            param.put("client_ver", version);
            HttpApiHelper.get("/r/t/tags/searchSuggest", param, null, true, 0L, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    List<SearchSuggest> models = buildSuggestions(result.getContent(), suggestHistory);
                    if (null != callback) {
                        callback.onLoadResult(true, false, models);
                    }
                }

                @Override
                public void onFailure(Result result) {
                    Logger2.warn("Api.Search", "suggest 0: " + result.getMsg());
                    if (null != callback) {
                        // On failure the history still shows, with flag 3, the same flag used when
                        // the server returns no tags.
                        callback.onLoadFailed(suggestHistory ? Collections.singletonList(historyEntry(3)) : Collections.emptyList(), result.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            // Covers errors raised while building or sending the request, such as the config
            // lookup, and falls back the same way onFailure does.
            if (null != callback) {
                callback.onLoadFailed(suggestHistory ? Collections.singletonList(historyEntry(3)) : Collections.emptyList(), e.getMessage());
            }
        }
    }
}
