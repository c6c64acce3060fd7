/*
 * Loads, pages, uploads, edits and deletes stickers through HttpApiHelper, and falls back to
 * bundled JSON assets when neither the network nor the cache yields stickers. The two list loaders
 * share three synchronized static collections keyed by the caller's list key: loadingKeys admits
 * one request per key, cursors holds the next "after" value or "end", and pageNumbers holds the
 * next page number. A list load reads its cursor with getPageCursor, builds query parameters, may
 * post a cached preview, then sends the request. Its callback releases the key, stores the new
 * cursor and page, and reports through the ListLoadCallback. Single-sticker calls either return at
 * once and report to a callback, or wait on a CountDownGate until the callback fires or the wait
 * ends.
 */
package api;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.config2.AppConfigProvider;

import locator.ServiceLocator;

import ads.callback.ListLoadCallback;
import ads.callback.ListLoadCallbackAdapter;

import app.blocklist.PresetAssetsHelper;

import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import com.calrolin.common.utils.ThreadUtils.CountDownGate;
import com.calrolin.common.utils.ThreadUtils.ValueHolder;

import log.Logger;
import logging.Logger2;

import core.AppContext;

import storage.KeyValueStore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no instance state; every member is static, so the paging collections below are shared by
 * all callers in the process.
 */
public class StickerApi {
    private static final String API_TAG = "Api.Http.Sticker";
    /**
     * Sent as the "limit" query value and reused as the threshold for more pages: a response with
     * at least 18 items is taken to mean another page may exist.
     */
    private static final int STICKER_PAGE_SIZE = 18;

    /**
     * Picks one bundled asset and parses it as a sticker list. Any failure, such as a missing
     * asset or bad JSON, is swallowed and yields an empty list rather than an exception.
     */
    public static List<OnlineSticker> loadDefaultStickers(boolean anim, boolean show) {
        List<OnlineSticker> stickers = new ArrayList<>();
        try {
            String fileName;
            // show wins over anim, and anim wins over the config flag: loadDefaultStickers(true,
            // true) reads the show asset, not the anim one.
            if (show) {
                fileName = "default_show_stickers.json";
            } else if (anim) {
                fileName = "default_anim_stickers.json";
            } else {
                if (ServiceLocator.get(AppConfigProvider.class).isEnabled()) {
                    fileName = "default_hd_stickers.json";
                } else {
                    fileName = PresetAssetsHelper.localizePath("default_stickers.json");
                }
            }
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as a String for the parser.
            try (InputStream inputStream = AppContext.getContext().getAssets().open(fileName)) {
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String content = new String(buffer);
                stickers.addAll(parseStickerList(content));
            }
        } catch (Throwable ignored) {
        }
        return stickers;
    }

    /**
     * Returns one random template, or null when the asset is missing, unparsable or empty. On an
     * empty list either the random pick or the get call throws, and the catch leaves sticker null.
     */
    public static OnlineSticker getRandomFallbackSticker() {
        OnlineSticker sticker = null;
        try {
            List<OnlineSticker> stickers = loadFallbackTemplates();
            int index = RandomUtils.nextInt(0, stickers.size());
            sticker = stickers.get(index);
        } catch (Throwable ignored) {
        }
        return sticker;
    }

    /**
     * Reads the localized fallback template asset and parses it into stickers, returning an empty
     * list on any error.
     */
    public static List<OnlineSticker> loadFallbackTemplates() {
        List<OnlineSticker> stickers = new ArrayList<>();
        try {
            try (InputStream inputStream = AppContext.getContext().getAssets().open(PresetAssetsHelper.localizePath("fallback_template_sticker.json"))) {
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String content = new String(buffer);
                // Parsing into a JSONArray and serializing it back means content that is not a
                // JSON array throws here and ends in the empty result.
                JSONArray jsonArray = new JSONArray(content);
                content = jsonArray.toString();
                stickers.addAll(parseStickerList(content));
            }
        } catch (Throwable ignored) {
        }
        return stickers;
    }

    @Nullable
    public static OnlineSticker getStickerInfo(String stickerId, long waitTime) {
        return fetchStickerInfo(stickerId, true, waitTime);
    }

    @Nullable
    public static OnlineSticker fetchStickerInfo(String stickerId, boolean useCache, long waitTime) {
        // Ids containing "/" or "storage" are rejected before any request is sent.
        if (StringUtils.containsAny(stickerId, "/", "storage")) {
            return null;
        }
        // A gate counted down once by either callback; the caller waits on it below so the
        // asynchronous answer can be returned synchronously.
        CountDownGate countDownGate = ThreadUtils.createGate(1);
        ValueHolder<OnlineSticker> value = new ValueHolder<>();
        Map<String, Object> bodyParams = new LinkedHashMap<>();
        // Every request in this class sends the value from getExpireTime as "client_ver".
        bodyParams.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        // The id fills the {stickerId} placeholder of the path.
        HttpApiHelper.get("/r/s/stickers/{stickerId}", bodyParams, Collections.singletonMap("stickerId", stickerId), useCache, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                OnlineSticker sticker = parseSticker(result.getContent());
                value.setValue(sticker);
                countDownGate.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger2.warn(API_TAG, "loadOnlineStickerInfo: " + result.getMsg());
                countDownGate.countDown();
            }
        });
        // await is bounded by waitTime; if the answer arrives later, the callback still sets the
        // holder, but this call has already returned.
        if (waitTime > 0) {
            countDownGate.await(waitTime);
        }
        return value.getValue();
    }

    // Paging cursor per list key; "end" marks that no further pages exist.
    private static final Map<String, String> cursors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Next page number per list key, stored beside the cursor after each successful page; it is
     * sent as "page".
     */
    private static final Map<String, Integer> pageNumbers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keys with a request in progress. add() returning false rejects a second load for the same
     * key, and every path that ends a load must remove the key, or later loads for that key are
     * silently ignored.
     */
    private static final Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * Convenience form of loadStickerPage with no related ids.
     */
    public static void loadStickerList(String key, String from, String api, boolean emptyDefault, String tag,
                                       String filterText, int order, boolean anim,
                                       boolean reset, boolean ignoreCache,
                                       @Nullable ListLoadCallback<OnlineSticker> callback) {
        loadStickerPage(key, from, api, emptyDefault, tag, filterText, null, order, anim, reset, ignoreCache, callback);
    }

    // When the flag is set, bundled stickers are delivered instead of a network request.
    private static boolean deferStickerLoad(String key, boolean reset, ListLoadCallback<OnlineSticker> callback) {
        // Returning false lets the caller go on to the network request.
        if (!ServiceLocator.get(AppConfigProvider.class).isDebugMode()) {
            return false;
        }
        // The key stays in loadingKeys during the 200 ms delay, so repeated loads for the key are
        // rejected until deliverFallbackStickers releases it.
        ThreadUtils.postDelayed(() -> {
            deliverFallbackStickers(key, callback, reset);
        }, 200);
        return true;
    }

    /**
     * Loads one page of a sticker list for a key. reset starts again from the first page;
     * otherwise the stored cursor continues the list. Results go to onLoadResult, failures to
     * onLoadFailed, and an early cached preview may go to onLoadSuccess.
     */
    public static void loadStickerPage(String key, String from, String api, boolean emptyDefault, String tag,
                                       String search, List<String> relatedIds, int order, boolean anim,
                                       boolean reset, boolean ignoreCache,
                                       @Nullable ListLoadCallback<OnlineSticker> callback) {
        // A duplicate load for a busy key returns without any callback.
        if (!loadingKeys.add(key)) {
            return;
        }
        // With reset, or with no stored cursor, this is ("", 1), meaning the first page.
        Pair<String, Integer> cursor = getPageCursor(key, reset);
        // A list already marked "end" answers at once with an empty page and no more pages,
        // without a request.
        if (!reset && StringUtils.textEquals(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoadResult(reset, false, Collections.emptyList());
            }
            loadingKeys.remove(key);
            return;
        }
        // An empty endpoint releases the key and returns without notifying the callback.
        if (TextUtils.isEmpty(api)) {
            loadingKeys.remove(key);
            return;
        }
        // Example first page with tag "cat" and no search: limit=18, anim, lang, page=1, tag=cat,
        // order, client_ver, day; "after" is left out because the cursor is empty.
        Map<String, Object> params = buildStickerListParams(tag, search, cursor, order, anim, relatedIds);
        Logger2.debug(API_TAG, "loadOnlineStickerList: " + api + "; param=" + params);
        try {
            // Only a first page with cache allowed shows cached data early. It arrives about 100
            // ms later through onLoadSuccess, if the request is still out, separately from the
            // network result delivered through onLoadResult.
            if (reset && !ignoreCache) {
                deliverCachedStickers(key, api, params, emptyDefault, anim, callback);
            }

            // When the load is deferred the key is not released here; deliverFallbackStickers does
            // that later.
            if (deferStickerLoad(key, reset, callback)) {
                return;
            }
            // The cache argument is false only when from equals "onPull"; every other origin
            // passes true.
            HttpApiHelper.get(api, params, null,
                    !StringUtils.textEquals("onPull", from), 0, new HttpCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            // If the key was already released, this response is dropped without
                            // notifying the callback.
                            if (!loadingKeys.remove(key)) {
                                return;
                            }
                            try {
                                List<OnlineSticker> list = parseStickerList(result.getContent());
                                // Exactly 18 items also counts as more remaining; the next request
                                // then comes back short and sets "end".
                                boolean remain = CollectionUtils2.sizeOf(list) >= STICKER_PAGE_SIZE;
                                // The next cursor depends on the query type. Without a search term
                                // it is the last sticker's id; with one it is "score,dCount" of
                                // the last item, for example score 4.5 and dCount 120 give
                                // "4.5,120". A short page stores "end".
                                String cursorValue = "end";
                                if (remain) {
                                    OnlineSticker last = list.get(CollectionUtils2.sizeOf(list) - 1);
                                    if (TextUtils.isEmpty(search)) {
                                        cursorValue = last.getId();
                                    } else {
                                        cursorValue = last.getScore() + "," + last.getdCount();
                                    }
                                }
                                // The cursor is stored before the callback runs, so a load started
                                // from inside onLoadResult already sees the new cursor.
                                cursors.put(key, cursorValue);
                                if (callback != null) {
                                    callback.onLoadResult(reset, remain, list);
                                }
                                // Example: page 1 returns 18 stickers, so the cursor becomes the
                                // last id and pageNumbers gets 2; the next call sends after=<that
                                // id> and page=2.
                                int pageNo = cursor.second;
                                pageNumbers.put(key, pageNo + 1);
                            } catch (Throwable error) {
                                Logger2.error(API_TAG, "loadOnlineStickerList 0: ", error);
                                if (callback != null) {
                                    callback.onLoadFailed(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (!loadingKeys.remove(key)) {
                                return;
                            }
                            // A failed first page is turned into a finished result: the list is
                            // marked "end" and the callback gets the cached response or, because
                            // emptyDefault is false here, bundled stickers, with no more pages.
                            if (reset) {
                                cursors.put(key, "end");
                                if (callback != null) {
                                    callback.onLoadResult(true, false, queryStickers(api, params, false, anim, false));
                                }
                            } else {
                                Logger2.debug(API_TAG, "loadOnlineStickerList 0: " + result.getMsg());
                                if (callback != null) {
                                    callback.onLoadFailed(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
        } catch (Throwable error) {
            // Errors thrown before the request is queued must release the key here, since no HTTP
            // callback will run to do it.
            Logger2.error(API_TAG, "loadOnlineStickerList: ", error);
            loadingKeys.remove(key);
            if (callback != null) {
                callback.onLoadFailed(Collections.emptyList(), error.getMessage());
            }
        }
    }

    /**
     * Same as loadStickersByIdPaged with anim off, no wa_count value and no wait.
     */
    public static void loadStickersById(String key, String from, int type, String id, boolean reset,
                                        boolean ignoreCache,
                                        @Nullable ListLoadCallback<OnlineSticker> callback) {
        loadStickersByIdPaged(key, from, type, id, false, 0, 0, reset, ignoreCache, callback);
    }

    /**
     * Loads one page of stickers related to an id, with the endpoint chosen by type through
     * resolveEndpoint. Paging, key locking and callbacks follow loadStickerPage, except that the
     * cursor is always the last id and a failed first page falls back only to cached data.
     */
    public static void loadStickersByIdPaged(String key, String from, int type, String id, boolean anim,
                                             int waCount, long waitTime,
                                             boolean reset, boolean ignoreCache,
                                             @Nullable ListLoadCallback<OnlineSticker> callback) {
        if (!loadingKeys.add(key)) {
            return;
        }
        Pair<String, Integer> cursor = getPageCursor(key, reset);
        if (!reset && StringUtils.textEquals(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoadResult(reset, false, Collections.emptyList());
            }
            loadingKeys.remove(key);
            return;
        }
        String api = resolveEndpoint(type);
        Map<String, Object> params = buildStickersByIdParams(type, cursor, anim, waCount);
        Logger2.debug(API_TAG, "loadOnlineStickerListById: " + api + "; param=" + params);
        try {
            if (reset && !ignoreCache) {
                // emptyDefault is true here, so a preview is only posted when a cached response
                // exists.
                deliverCachedStickers(key, api, params, true, anim, callback);
            }

            if (deferStickerLoad(key, reset, callback)) {
                return;
            }
            // The id is given under all three placeholder names, so whichever of {stickerId},
            // {userId} or {groupsId} the chosen endpoint has is filled.
            Map<String, String> pathParams = new HashMap<>();
            pathParams.put("stickerId", id);
            pathParams.put("userId", id);
            pathParams.put("groupsId", id);
            // waitTime is passed to HttpApiHelper.get here, unlike loadStickerPage, which passes
            // 0.
            HttpApiHelper.get(api, params, pathParams, !StringUtils.textEquals("onPull", from), waitTime, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    try {
                        List<OnlineSticker> list = parseStickerList(result.getContent());
                        boolean remain = CollectionUtils2.sizeOf(list) >= STICKER_PAGE_SIZE;
                        // Unlike the search case in loadStickerPage, the cursor is always the last
                        // sticker's id, or "end" for a page shorter than 18.
                        cursors.put(key, remain ? list.get(CollectionUtils2.sizeOf(list) - 1).getId() : "end");
                        if (callback != null) {
                            callback.onLoadResult(reset, remain, list);
                        }
                        int pageNo = cursor.second;
                        pageNumbers.put(key, pageNo + 1);
                    } catch (Throwable error) {
                        Logger2.error(API_TAG, "loadOnlineStickerListById 0: ", error);
                        if (callback != null) {
                            callback.onLoadFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    if (reset) {
                        cursors.put(key, "end");
                        if (callback != null) {
                            // emptyDefault is true, so with no cached response the callback
                            // receives an empty list, not bundled stickers.
                            callback.onLoadResult(true, false, queryStickers(api, params, true, anim, false));
                        }
                    } else {
                        Logger2.debug(API_TAG, "loadOnlineStickerListById 0: " + result.getMsg());
                        if (callback != null) {
                            callback.onLoadFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable error) {
            Logger2.error(API_TAG, "loadOnlineStickerListById: ", error);
            loadingKeys.remove(key);
            if (callback != null) {
                callback.onLoadFailed(Collections.emptyList(), error.getMessage());
            }
        }
    }

    /**
     * Sends no request: it builds first-page parameters and returns what queryStickers reads from
     * the cached response, or bundled stickers when that is empty and emptyDefault is false.
     */
    public static List<OnlineSticker> searchStickers(String api, String searchTag, String searchWord, int order,
                                                     boolean anim, boolean emptyDefault) {
        // A fixed first-page cursor, so searches never continue from a stored list cursor.
        Pair<String, Integer> cursor = new Pair<>("", 1);
        Map<String, Object> params = buildStickerListParams(searchTag, searchWord, cursor, order, anim, null);
        return queryStickers(api, params, emptyDefault, anim, false);
    }

    /**
     * Posts a cached first page to onLoadSuccess as an early preview while the network request
     * runs.
     */
    private static void deliverCachedStickers(String key, String api, Map<String, Object> params, boolean emptyDefault,
                                              boolean anim, ListLoadCallback<OnlineSticker> callback) {
        // Bundled stickers can also appear here when emptyDefault is false and nothing is cached.
        List<OnlineSticker> cached = queryStickers(api, params, emptyDefault, anim, false);
        if (CollectionUtils2.isEmptyOrNull(cached)) {
            return;
        }
        // Delivery is delayed by 100 ms, and made only while the request is still out: a preview
        // after the answer would replace it. Exceptions thrown inside notifyStickerList, including
        // one from a null callback, are swallowed there.
        ThreadUtils.postDelayed(() -> {
            if (loadingKeys.contains(key)) notifyStickerList(callback, cached);
        }, 100);
    }

    /**
     * Operations reported to the server; each constant carries the string sent as "operation".
     */
    public enum StickerOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        UPVOTE("upvote"),
        DOWNVOTE("downvote"),
        LIKEVOTE("likevote"),
        THUMBUP("thumbup"),
        FAVOR("favor"),
        BOOKMARK("bookmark"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        DAMAGE("damage");
        private final String value;

        public String getValue() {
            return value;
        }

        StickerOperation(String value) {
            this.value = value;
        }

        /**
         * Maps a stored string back to a constant. Unknown strings, null and "other" all give
         * OTHER.
         */
        public static StickerOperation fromValue(String value) {
            if (TextUtils.equals(value, "download"))
                return DOWNLOAD;

            if (TextUtils.equals(value, "like"))
                return LIKE;
            if (TextUtils.equals(value, "report"))
                return REPORT;
            if (TextUtils.equals(value, "reportCopyRight") || TextUtils.equals(value, "reportCopyright"))
                return REPORT_COPYRIGHT;
            if (TextUtils.equals(value, "share"))
                return SHARE;

            if (TextUtils.equals(value, "upvote"))
                return UPVOTE;

            if (TextUtils.equals(value, "downvote"))
                return DOWNVOTE;

            if (TextUtils.equals(value, "likevote"))
                return LIKEVOTE;

            if (TextUtils.equals(value, "thumbup"))
                return THUMBUP;

            if (TextUtils.equals(value, "favor"))
                return FAVOR;

            if (TextUtils.equals(value, "bookmark"))
                return BOOKMARK;

            if (TextUtils.equals(value, "damage"))
                return DAMAGE;

            return OTHER;
        }

    }

    /**
     * Records an operation with no tags, no content and subtype 0.
     */
    public static void recordOperation(OnlineSticker template, StickerOperation type) {
        recordOperationWithTags(template, type, null, null);
    }

    public static void recordOperationWithTags(OnlineSticker template, StickerOperation type, List<String> tags, String content) {
        recordOperationFull(template, type, tags, content, 0);
    }

    /**
     * Posts one operation on a sticker and only logs the outcome. Nothing is sent for a null
     * template, an empty id or OTHER.
     */
    public static void recordOperationFull(OnlineSticker template, StickerOperation type, List<String> tags, String content, int subType) {
        if (template == null || type == StickerOperation.OTHER || TextUtils.isEmpty(template.getId())) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("operation", type.value);
        bodyParams.put("resourceId", template.getId());
        // The current user's id and name are added to every operation body.
        bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());

        // subtype is only sent for LIKE and DAMAGE, so a value passed with other operations is
        // dropped.
        if (type == StickerOperation.LIKE || type == StickerOperation.DAMAGE) {
            bodyParams.put("subtype", subType);
        }

        if (!StringUtils.isEmptyText(UserCenter.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }

        if (!StringUtils.isEmptyText(content)) {
            bodyParams.put("content", content);
        }

        // Tags travel as a JSONArray in the body; an empty or null list leaves the field out.
        if (!CollectionUtils2.isEmptyOrNull(tags)) {
            JSONArray array = new JSONArray();
            for (String tag : tags) {
                array.put(tag);
            }
            bodyParams.put("tags", array);
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        // The sticker id goes into the path; the fixed false and 0 arguments match the other write
        // calls.
        HttpApiHelper.post("/r/s/stickers/{stickerId}/operation", params, bodyParams, Collections.singletonMap("stickerId", template.getId()), false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug(API_TAG, "recordOperation fail:" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug(API_TAG, "recordOperation success: operate=" + type.value + " bodyParams=" + bodyParams);
            }
        });
    }

    public static void updateShareLink(OnlineSticker template) {
        // Links that are empty or longer than 100 characters are not sent; a 101-character link is
        // skipped without notice.
        if (template == null || TextUtils.isEmpty(template.getShareLink()) || template.getShareLink().length() > 100) {
            return;
        }
        Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("shareLink", template.getShareLink());
        Logger2.debug(API_TAG, "updateOnlineStickerShareLink: id=" + template.getId() + " shareLink=" + template.getShareLink());
        updateStickerFields(template.getId(), bodyParams);
    }

    /**
     * Update without a result callback.
     */
    public static void updateStickerFields(String id, Map<String, Object> bodyParams) {
        patchSticker(id, bodyParams, null);
    }

    /**
     * Sends a PUT with the given fields for one sticker and forwards success or failure to the
     * optional callback after logging.
     */
    public static void patchSticker(String id, Map<String, Object> bodyParams, HttpCallback<Result> callback) {
        Logger2.debug(API_TAG, "updateSticker: id=" + id + "bodyParams=" + bodyParams);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        HttpApiHelper.put("/r/s/stickers/{stickerId}", params, bodyParams, Collections.singletonMap("stickerId", id), false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger2.debug(API_TAG, "updateSticker success: id=" + id + "bodyParams=" + bodyParams);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Result result) {
                Logger2.debug(API_TAG, "updateSticker fail:" + result.getMsg());
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * Registers a sticker with the server. response picks the reply: "download" hands back the
     * parsed sticker, "share" hands it back only if it has a short id, and any other value gives
     * an empty list.
     */
    public static void uploadSticker(OnlineSticker template, String categoryId, @Nullable String tag, boolean publish,
                                     String flavor, String response,
                                     @Nullable ListLoadCallbackAdapter<OnlineSticker> listener) {
        Logger.trace(template);
        // A null template or the "fake_id" author fails at once and posts an authorization refresh
        // through UserCenter, without sending a request.
        if (template == null) {
            if (listener != null) {
                listener.onLoadFailed(Collections.emptyList(), "online sticker null");
            }
            ThreadUtils.post(() -> {
                refreshUserOnTemplateFail();
            });
            return;
        }
        if (StringUtils.textEquals(template.getAuthorId(), "fake_id")) {
            if (listener != null) {
                listener.onLoadFailed(Collections.emptyList(), "fake user id");
            }
            ThreadUtils.post(() -> {
                refreshUserOnFakeId();
            });
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("id", template.getId());
        bodyParams.put("authorId", template.getAuthorId());
        bodyParams.put("authorName", template.getAuthorName());
        bodyParams.put("authorAvatar", template.getAuthorAvatar());
        // publish sets allowSearch to 1, otherwise 0; the flavor argument is sent as "md5".
        bodyParams.put("allowSearch", publish ? 1 : 0);
        bodyParams.put("md5", flavor);

        // A non-empty tag marks the sticker as made from a template: templateId is the tag and
        // isTemplate is 3.
        if (!StringUtils.isEmptyText(tag)) {
            bodyParams.put("templateId", tag);
            bodyParams.put("isTemplate", 3);
        }
        bodyParams.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        bodyParams.put("clientVer", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        bodyParams.put("bucket", ServiceLocator.get(AppConfigProvider.class).getUserId());
        bodyParams.put("anim", template.getAnim());
        // Without a category the first id segment is used: "sticker_animals_123" loses "sticker_"
        // to become "animals_123", and split gives "animals". An id without "_" is used whole.
        if (TextUtils.isEmpty(categoryId)) {
            String stickerId = template.getId();
            stickerId = stickerId.replaceAll("sticker_", "");
            String category = stickerId.split("_")[0];
            categoryId = category;
        }
        if (!StringUtils.isEmptyText(categoryId)) {
            bodyParams.put("classification", categoryId);
        }
        bodyParams.put("contentLang", ServiceLocator.get(AppConfigProvider.class).getTimeout());

        // Per-sticker text is read from KeyValueStore under "info_<id>.webp:input_text"; "info"
        // uses the same key without the suffix and is added even when empty.
        String text = KeyValueStore.getInstance().getString("info_" + template.getId() + ".webp" + ":input_text");
        if (!TextUtils.isEmpty(text)) {
            bodyParams.put("textField", text);
        }
        String infoField = KeyValueStore.getInstance().getString("info_" + template.getId() + ".webp");
        bodyParams.put("info", infoField);
        Logger2.debug(API_TAG, "uploadSticker: bodyParams=" + bodyParams);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        HttpApiHelper.post("/r/s/stickers", params, bodyParams, null, false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // With "download" and a response that does not parse, neither onLoadResult nor
                // onLoadFailed is called.
                if (StringUtils.textEquals(response, "download")) {
                    OnlineSticker sticker = parseSticker(result.getContent());
                    if (listener != null && sticker != null) {
                        listener.onLoadResult(false, false, Collections.singletonList(sticker));
                    }
                } else if (StringUtils.textEquals(response, "share")) {
                    OnlineSticker sticker = parseSticker(result.getContent());
                    if (sticker != null && !StringUtils.isEmptyText(sticker.getShortId())) {
                        if (listener != null) {
                            listener.onLoadResult(false, false, Collections.singletonList(sticker));
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoadResult(false, false, Collections.emptyList());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadResult(false, false, Collections.emptyList());
                    }
                }
            }

            @Override
            public void onFailure(Result result) {
                if (listener != null) {
                    listener.onLoadFailed(Collections.emptyList(), result.getMsg());
                }
            }
        });
    }

    /**
     * Both refresh helpers only call getApiAuthorization on UserCenter.
     */
    private static void refreshUserOnTemplateFail() {
        UserCenter.getInstance().getApiAuthorization();
    }

    private static void refreshUserOnFakeId() {
        UserCenter.getInstance().getApiAuthorization();
    }

    /**
     * Builds the query for the by-id lists; the LinkedHashMap keeps parameters in insertion order.
     */
    private static Map<String, Object> buildStickersByIdParams(int type, Pair<String, Integer> cursor,
                                                                boolean anim, int waCount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", STICKER_PAGE_SIZE);
        params.put("anim", anim ? 1 : 0);
        params.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        // "after" is only sent once a cursor exists; on the first page it is left out.
        if (!StringUtils.isEmptyText(cursor.first)) {
            params.put("after", cursor.first);
        }
        // page can be null when the stored cursor was set without a page number, such as "end"
        // after a failure; the key is then left out.
        if (cursor.second != null) {
            params.put("page", cursor.second);
        }
        // wa_count is only sent for type 4, the related-stickers endpoint.
        if (type == 4) {
            params.put("wa_count", waCount);
        }
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        params.put("day", ServiceLocator.get(AppConfigProvider.class).getPriority());
        return params;
    }

    /**
     * Builds the query for tag and keyword lists; the bucket argument is sent as "tag".
     */
    private static Map<String, Object> buildStickerListParams(String bucket, String search, Pair<String, Integer> cursor,
                                                                int order, boolean anim, List<String> relatedIds) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", STICKER_PAGE_SIZE);
        params.put("anim", anim ? 1 : 0);
        params.put("lang", ServiceLocator.get(AppConfigProvider.class).getTimeout());
        if (!StringUtils.isEmptyText(cursor.first)) {
            params.put("after", cursor.first);
        }
        if (cursor.second != null) {
            params.put("page", cursor.second);
        }
        // order is only sent along with a tag.
        if (!StringUtils.isEmptyText(bucket)) {
            params.put("tag", bucket);
            params.put("order", order);
        }
        if (!StringUtils.isEmptyText(search)) {
            params.put("keyword", search);
        }
        if (!CollectionUtils2.isEmptyOrNull(relatedIds)) {
            params.put("include", relatedIds);
        }
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        params.put("day", ServiceLocator.get(AppConfigProvider.class).getPriority());
        return params;
    }

    /**
     * Parses one sticker with a Gson that skips fields named updateTime, author or area in any
     * class.
     */
    private static OnlineSticker parseSticker(String s) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return ModelParser.createModel(s, OnlineSticker.class, gson);
    }

    /**
     * Parses a sticker array with the same field exclusions and removes null entries, so callers
     * get only parsed items.
     */
    private static List<OnlineSticker> parseStickerList(String s) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        List<OnlineSticker> list = ModelParser.createModels(s, OnlineSticker.class, gson);
        CollectionUtils2.removeNullElements(list);
        Logger2.debug(API_TAG, "buildResults: " + list.size());
        return list;
    }

    /**
     * Bundled animated stickers.
     */
    public static List<OnlineSticker> loadDefaultAnimStickers() {
        return loadDefaultStickers(true, false);
    }

    /**
     * Changes a sticker's allowSearch flag and blocks the calling thread until the PUT answers or
     * the 10000 wait ends. An empty id returns null at once; a failure or timeout gives no
     * sticker.
     */
    public static OnlineSticker setStickerAllowSearch(String id, boolean allow) {
        if (StringUtils.isEmptyText(id)) {
            return null;
        }
        Logger2.debug(API_TAG, "changeStickerAllowSearch...");
        CountDownGate countDownGate = ThreadUtils.createGate(1);
        ValueHolder<OnlineSticker> value = new ValueHolder<>();

        Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("allowSearch", allow ? 1 : 0);
        bodyParams.put("userId", UserCenter.getInstance().getUserId());
        Logger2.debug(API_TAG, "changePackAllowSearch");
        patchSticker(id, bodyParams, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                OnlineSticker sticker = parseSticker(result.getContent());
                value.setValue(sticker);
                countDownGate.countDown();
            }

            @Override
            public void onFailure(Result result) {
                countDownGate.countDown();
            }
        });
        countDownGate.await(10000);
        return value.getValue();
    }

    /**
     * Uploads an image file as multipart form data with the fields photoFile, id and contentLang.
     * Errors while building or queuing the request are swallowed, so the callback is then never
     * called.
     */
    public static void uploadStickerFile(File file, String id, long waitTime, @Nullable HttpCallback<Result> callback) {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());

            // The file is sent as application/octet-stream under its own file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("photoFile", file.getName(), fileBody)
                    .addFormDataPart("id", id)
                    .addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getTimeout()))
                    .build();
            HttpApiHelper.postBody("/r/s/stickers/create/fromFile", params, body, null, false, 0, waitTime, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends a DELETE for one sticker, logs the result and forwards it to the callback if one is
     * given.
     */
    public static void deleteSticker(String id, HttpCallback<Result> callback) {
        Logger2.debug(API_TAG, "deleteSticker: id=" + id);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        HttpApiHelper.delete("/r/s/stickers/{stickerId}", params, null, Collections.singletonMap("stickerId", id), false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger2.debug(API_TAG, "deleteSticker fail: id=" + id);
                if (callback != null) {
                    callback.onFailure(result);
                }
            }

            @Override
            public void onSuccess(Result result) {
                Logger2.debug(API_TAG, "deleteSticker success: id=" + id);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    // Reads the cached response; falls back to bundled stickers unless emptyDefault is set.
    private static List<OnlineSticker> queryStickers(String endpoint, Map<String, Object> params, boolean emptyDefault,
                                                     boolean anim, boolean includeVideo) {
        // The last true asks for the cached copy of this endpoint and parameter set; no network
        // request is made.
        String cached = HttpApiHelper.readCachedResponse(endpoint, params, null, true);
        List<OnlineSticker> results = new ArrayList<>();
        if (!StringUtils.isEmptyText(cached)) {
            results.addAll(parseStickerList(cached));
        }
        // includeVideo is passed as the show flag of loadDefaultStickers, so true selects the show
        // asset.
        if (!emptyDefault && CollectionUtils2.isEmptyOrNull(results)) {
            results.addAll(loadDefaultStickers(anim, includeVideo));
        }
        return results;
    }

    /**
     * Maps a list type to its endpoint: 2 is a user's published stickers, 4 related stickers, 1
     * template diys, and 3 or any other value group stickers.
     */
    private static String resolveEndpoint(int type) {
        switch (type) {
            case 2:
                return "/r/u/users/{userId}/published/stickers";
            case 4:
                return "/r/s/stickers/{stickerId}/relateds";
            case 1:
                return "/r/s/templates/{stickerId}/diys";
            case 3:
            default:
                return "/r/g/groups/{groupsId}/stickers";
        }
    }

    /**
     * Returns the stored cursor and page for a key, or ("", 1) on reset or when no cursor is
     * stored.
     */
    private static Pair<String, Integer> getPageCursor(String key, boolean reset) {
        if (cursors.get(key) != null && !reset) {
            return new Pair<>(cursors.get(key), pageNumbers.get(key));
        }
        return new Pair<>("", 1);
    }

    private static void deliverFallbackStickers(String key, ListLoadCallback<OnlineSticker> callback, boolean reset) {
        // Releases the key first; if it was already released, nothing is delivered.
        if (!loadingKeys.remove(key)) {
            return;
        }
        try {
            List<OnlineSticker> local = loadDefaultStickers(false, false);
            if (callback != null) {
                // Reports more pages (true) but stores "end" right after, so the next non-reset
                // load gets an empty page with no more pages.
                callback.onLoadResult(reset, true, local);
            }
            cursors.put(key, "end");
        } catch (Throwable error) {
            if (callback != null) {
                callback.onLoadFailed(Collections.emptyList(), error.getMessage());
            }
        }
    }

    /**
     * Delivers the cached preview through onLoadSuccess; any exception from the callback is
     * swallowed.
     */
    private static void notifyStickerList(ListLoadCallback<OnlineSticker> callback, List<OnlineSticker> list) {
        try {
            callback.onLoadSuccess(list);
        } catch (Throwable ignored) {
        }
    }

}
