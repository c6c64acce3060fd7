/*
 * Loads paged bookmark lists and a bookmark's sticker pages from an HTTP API, and sends create,
 * info, subscribe, add-sticker and delete-sticker requests for single bookmarks. Paging state
 * lives in three synchronized collections keyed by portal: a cursor string, a page number and an
 * in-flight marker. The two list loaders claim the portal before requesting and release it in
 * whichever HTTP callback runs first, then store the next cursor ("end" when fewer than 18 items
 * came back) and the next page. Cached responses are decoded as previews or as fallbacks on
 * failure. Suspend functions return a Boolean or a model and swallow every throwable; the Async
 * wrappers launch them in GlobalScope and pass the result to an optional callback.
 */
package api

import android.util.Pair

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.UserCenter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import app.config2.AppConfigProvider
import locator.ServiceLocator
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics.Analytics
import app.ui.CollectionUtils2
import app.ui.StringUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import logging.Logger2
import ads.callback.ListLoadCallback
import core.AppContext
import storage.KeyValueStore
import java.util.Arrays
import java.util.Collections

/**
 * Opt-in is needed because several wrappers below launch work in GlobalScope.
 */
@OptIn(DelicateCoroutinesApi::class)
object BookmarkApiHelper {

    /**
     * Cursor per portal: the id of the last item of the previous full page, or "end" once a page
     * came back short or a load-more request failed.
     */
    private val queryIndex: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
    /**
     * Page number per portal, written as the sent page plus one after each successful load.
     */
    private val pageIndex: MutableMap<String, Int> =
        Collections.synchronizedMap(HashMap<String, Int>())
    /**
     * Portals with a request in flight; add returns false for a portal already present, which is
     * how the loaders reject a second concurrent call.
     */
    private val loadingPortals: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

    /**
     * A null or blank cache and any parse error both give an empty list, so callers cannot tell a
     * missing cache from a broken one.
     */
    private fun decodeBookmarks(cache: String?): List<OnlineBookmark> {
        if (cache.isNullOrBlank()) return ArrayList()
        return try {
            // Registers the OnlineBookmark adapter explicitly so list decoding uses it for each
            // element.
            val moshi: Moshi = Moshi.Builder()
                .add(
                    OnlineBookmark::class.java,
                    OnlineBookmarkJsonAdapter(Moshi.Builder().build())
                ).build()
            // Moshi returns null for a JSON null document; the !! then throws and the catch turns
            // it into an empty list.
            moshi.adapter<List<OnlineBookmark>>(
                Types.newParameterizedType(
                    MutableList::class.java,
                    OnlineBookmark::class.java
                )
            ).fromJson(cache)!!
        } catch (ignore: Throwable) {
            ArrayList()
        }
    }

    /**
     * Gson drops any field named updateTime or timestamp, in any class, before ModelParser builds
     * the stickers.
     */
    private fun decodeStickers(cache: String): List<OnlineSticker> {
        return ModelParser.createModels(
            cache,
            OnlineSticker::class.java,
            GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(
                            f.name,
                            "updateTime",
                            "timestamp"
                        )
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .create()
        )
    }


    /**
     * Returns (cursor, page), defaulting to ("", 1). Stored values are used only when the portal
     * has a cursor and loadMore is false; after a load stored "abc" and page 2, loadMore=false
     * gives ("abc", 2) and loadMore=true gives ("", 1). The page comes straight from pageIndex and
     * may be null.
     */
    private fun getPortalPage(portal: String, loadMore: Boolean): Pair<String, Int> {
        var after = ""
        var page: Int? = 1
        if (queryIndex[portal] != null && !loadMore) {
            after = queryIndex[portal]!!
            page = pageIndex[portal]
        }
        return Pair<String, Int>(after, page)
    }

    /**
     * Any exception, including from a null callback or from onLoadSuccess itself, is swallowed, so
     * a preview never turns into a reported failure.
     */
    private fun deliverPreviewPacks(
        callback: ListLoadCallback<OnlineBookmark>?,
        previewPacks: List<OnlineBookmark>
    ) {
        try {
            Analytics.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Preview", "Succ")
            callback!!.onLoadSuccess(previewPacks)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Claims the portal, builds query parameters from the stored cursor and page, logs analytics,
     * optionally posts a cached preview, then requests the list; the HTTP callback releases the
     * portal, reports the result and advances the cursor and page.
     */
    fun loadOnlineBookmarkList(
        portal: String,
        action: String,
        loadMore: Boolean,
        prefetch: Boolean,
        callback: ListLoadCallback<OnlineBookmark>?
    ) {
        // A call while the same portal is loading returns at once and its callback is never
        // invoked.
        if (!loadingPortals.add(portal)) return
        val portalPage = getPortalPage(portal, loadMore)
        // An "end" cursor means the previous load reached the last page, so it reports an empty
        // result with no more pages and releases the portal without a request.
        if (!loadMore && StringUtils.textEquals(portalPage.first, "end")) {
            callback?.onLoadResult(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        // Page size 18; the same number is the hasMore threshold in onSuccess.
        params["limit"] = 9 * 2
        params["lang"] = ServiceLocator.get(AppConfigProvider::class.java).getTimeout()
        // after is sent only for a non-empty cursor and page only when non-null, so a first load
        // sends neither cursor nor a missing page.
        if (!StringUtils.isEmptyText(portalPage.first)) params["after"] =
            portalPage.first
        if (null != portalPage.second) params["page"] = portalPage.second
        params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
        params["day"] = ServiceLocator.get(AppConfigProvider::class.java).getPriority()
        val url = "/r/b/tabs/list"
        Logger2.debug(
            "Api.Http.Bookmark",
            "loadOnlineBookmarkList: $url; param=$params"
        )
        try {
            // Reads the response cached for this URL and params map and decodes it, so a missing
            // or unreadable cache yields an empty list.
            val cacheTask =
                { u: String, p: Map<String, Any>, addCp: Boolean ->
                    val cache: String? = HttpApiHelper.getCachedResponse(url, p)
                    decodeBookmarks(cache)
                }
            val originalUrl = "/r/b/tabs/list"
            Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Request")
            // For onPull it logs the gap since the previous pull and stores the current time
            // first; the first pull logs "0". Example: last pull at 1000 ms, now 61000 ms, so
            // 60000 ms is formatted.
            if (StringUtils.textEquals(action, "onPull")) {
                val lastPullTime =
                    KeyValueStore.getInstance().getLong("last_pull_time", 0L)
                val curTime = System.currentTimeMillis()
                KeyValueStore.getInstance().putLong("last_pull_time", curTime)
                val time = if ((lastPullTime == 0L)) 0L else (curTime - lastPullTime)
                Analytics.logEventWithParams(
                    AppContext.getContext(),
                    "Api",
                    Analytics.newParams()
                        .put("duration", if ((time == 0L)) "0" else Analytics.formatDuration(time))
                        .build(),
                    "List",
                    "OnPull",
                    "Request"
                )
            } else {
                Analytics.logEvent(AppContext.getContext(), "Api", "List", "OnLoad", "Request")
            }
            // Only a non-prefetch load-more shows the cached list early, posted 20 ms later and
            // before the network answer.
            if (loadMore && !prefetch) {
                val previewPacks = cacheTask(originalUrl, params, false)

                // Hand the cached list to the callback first as a preview
                if (!CollectionUtils2.isEmptyOrNull(previewPacks)) {
                    ThreadUtils.postDelayed({
                        deliverPreviewPacks(callback, previewPacks)
                    }, 20L)
                }
            }
            val httpCallback: HttpCallback<Result> = object : HttpCallback<Result> {
                override fun onFailure(result: Result) {
                    Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Request", "Online", "Failed")
                    // remove returns false when the portal was already released, so a second
                    // callback for the same request does nothing.
                    if (!loadingPortals.remove(portal)) return
                    // A failed load-more marks the portal "end" and delivers the cached list as a
                    // final page; a failed first load reports failure with an empty list.
                    if (loadMore) {
                        queryIndex[portal] = "end"
                        callback?.onLoadResult(
                            true,
                            false,
                            cacheTask(originalUrl, params, false)
                        )
                    } else {
                        Logger2.warn(
                            "Api.Http.Bookmark",
                            "loadOnlineBookmarkList 1: " + result.msg
                        )
                        callback?.onLoadFailed(emptyList(), result.msg)
                    }
                }

                override fun onSuccess(result: Result) {
                    Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Request", "Online", "Succ")
                    if (!loadingPortals.remove(portal)) return
                    try {
                        val remotePacks = decodeBookmarks(result.content)
                        // Example: 18 items give hasMore true and the 18th item's id as the next
                        // cursor; 10 items give "end".
                        var next = "end"
                        val hasMore =
                            CollectionUtils2.sizeOf(remotePacks) >= 18
                        if (hasMore) {
                            val lastPack =
                                remotePacks[CollectionUtils2.sizeOf(remotePacks) - 1]
                            next = lastPack.id
                        }
                        // State is written after the callback returns, and the portal is already
                        // released, so a call made from inside onLoadResult still sees the
                        // previous cursor and page.
                        callback?.onLoadResult(loadMore, hasMore, remotePacks)
                        queryIndex[portal] = next
                        // With page 1 sent, the stored page becomes 2.
                        pageIndex[portal] = (1 + (portalPage.second as Int?)!!)
                    } catch (ignore: Throwable) {
                        Logger2.error("Api.Http.Bookmark", "loadOnlineBookmarkList 0: ", ignore)
                        callback?.onLoadFailed(emptyList(), ignore.message)
                    }
                }
            }
            // Cache use is requested for every action except onPull.
            HttpApiHelper.get(
                url,
                params,
                useCache = !StringUtils.textEquals("onPull", action),
                listener = httpCallback
            )
        } catch (ignore: Throwable) {
            // A synchronous throw while setting up the request releases the portal so later loads
            // are not blocked.
            Logger2.error("Api.Http.Bookmark", "loadOnlineBookmarkList: ", ignore)
            loadingPortals.remove(portal)
            callback?.onLoadFailed(emptyList(), ignore.message)
        }
    }

    /**
     * Same paging scheme as the list loader, sharing its three maps, so using one portal string
     * for both mixes their cursors and in-flight marker. The {bookmarkId} segment is filled from
     * the placeholder map; there is no preview step and no day parameter.
     */
    fun loadOnlineBookmarkStickers(
        portal: String,
        action: String,
        loadMore: Boolean,
        prefetch: Boolean,
        bookmarkId: String,
        callback: ListLoadCallback<OnlineSticker>?
    ) {
        if (!loadingPortals.add(portal)) return
        val portalPage = getPortalPage(portal, loadMore)
        if (!loadMore && StringUtils.textEquals(portalPage.first, "end")) {
            callback?.onLoadResult(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        val placeholder = mapOf(
            "bookmarkId" to bookmarkId
        )
        params["limit"] = 9 * 2
        params["lang"] = ServiceLocator.get(AppConfigProvider::class.java).getTimeout()
        if (!StringUtils.isEmptyText(portalPage.first)) params["after"] =
            portalPage.first
        if (null != portalPage.second) params["page"] = portalPage.second
        params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
        val url = "/r/b/bookmarks/{bookmarkId}/stickers"
        Logger2.debug(
            "Api.Http.Bookmark",
            "loadOnlineBookmarkList: $url; param=$params; placeholders=$placeholder"
        )
        try {
            val cacheTask =
                { u: String, p: Map<String, Any>, addCp: Boolean ->
                    val cache: String = HttpApiHelper.readCachedResponse(url, p, placeholder) ?: ""
                    decodeStickers(cache)
                }
            val originalUrl = "/r/b/bookmarks/{bookmarkId}/stickers"
            Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Stickers", "Request")

            val httpCallback: HttpCallback<Result> = object : HttpCallback<Result> {
                override fun onFailure(result: Result) {
                    Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Stickers", "Request", "Failed")
                    if (!loadingPortals.remove(portal)) return
                    if (loadMore) {
                        queryIndex[portal] = "end"
                        callback?.onLoadResult(
                            true,
                            false,
                            cacheTask(originalUrl, params, false)
                        )
                    } else {
                        Logger2.warn(
                            "Api.Http.Bookmark",
                            "loadOnlineBookmarkList 1: " + result.msg
                        )
                        callback?.onLoadFailed(emptyList(), result.msg)
                    }
                }

                override fun onSuccess(result: Result) {
                    Analytics.logEvent(AppContext.getContext(), "Api", "Bookmark", "Stickers", "Request", "Succ")
                    if (!loadingPortals.remove(portal)) return
                    try {
                        // This Gson skips updateTime and area, unlike decodeStickers, which skips
                        // updateTime and timestamp.
                        val gson = GsonBuilder()
                            .setExclusionStrategies(object : ExclusionStrategy {
                                override fun shouldSkipField(f: FieldAttributes): Boolean {
                                    return StringUtils.equalsAny(
                                        f.name,
                                        "updateTime",
                                        "area"
                                    )
                                }

                                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                                    return false
                                }
                            })
                            .create()
                        val cache = result.content
                        val remotePacks: MutableList<OnlineSticker> = ArrayList<OnlineSticker>()
                        val packList: List<OnlineSticker> = ModelParser.createModels(
                            cache,
                            OnlineSticker::class.java,
                            gson
                        )
                        remotePacks.clear()
                        remotePacks.addAll(packList)
                        var next = "end"
                        val hasMore =
                            CollectionUtils2.sizeOf(remotePacks) >= 18
                        if (hasMore) {
                            val lastPack =
                                remotePacks[CollectionUtils2.sizeOf(remotePacks) - 1]
                            next = lastPack.id
                        }
                        callback?.onLoadResult(loadMore, hasMore, remotePacks)
                        queryIndex[portal] = next
                        pageIndex[portal] = (1 + (portalPage.second as Int?)!!)
                    } catch (ignore: Throwable) {
                        Logger2.error("Api.Http.Bookmark", "loadOnlineBookmarkList 0: ", ignore)
                        callback?.onLoadFailed(emptyList(), ignore.message)
                    }
                }
            }
            // Arguments are passed by position: placeholders, the cache flag (false only for
            // onPull), 0 and the callback.
            HttpApiHelper.get(
                url,
                params,
                placeholder,
                !StringUtils.textEquals("onPull", action),
                0,
                httpCallback
            )
        } catch (ignore: Throwable) {
            Logger2.error("Api.Http.Bookmark", "loadOnlineBookmarkList: ", ignore)
            loadingPortals.remove(portal)
            callback?.onLoadFailed(emptyList(), ignore.message)
        }
    }

    /**
     * An empty id list or blank bookmark id returns false with no request. The body is a JSON
     * array of ids such as ["a","b"]; any throwable also gives false.
     */
    suspend fun deleteStickers(id: String, stickerIds: List<String>): Boolean {
        try {
            if (stickerIds.isEmpty() || id.isBlank()) return false
            val placeholder = mapOf<String, String>(
                "bookmarkId" to id
            )
            val params: MutableMap<String, Any?> = LinkedHashMap()
            params["client_ver"] =
                ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val json = JSONArray()
            for (stickerId in stickerIds) {
                json.put(stickerId)
            }
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val data: RequestBody = json.toString().toRequestBody(mediaType)
            val result: Result = HttpApiHelper.deleteBodySuspend(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                data,
                placeholder
            )
            return result.isSuccess
        } catch (ignore: Throwable) {
        }
        return false
    }

    /**
     * The request runs on the IO dispatcher; the callback then runs on the Default dispatcher that
     * GlobalScope.launch uses, not the main thread.
     */
    fun deleteStickersAsync(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                deleteStickers(bookmarkId, stickerIds)
            }
            callback?.invoke(result)
        }
    }

    /**
     * Same checks and JSON array body as deleteStickers, sent as a POST to the same path.
     */
    suspend fun addStickers(id: String, stickerIds: List<String>): Boolean {
        try {
            if (stickerIds.isEmpty() || id.isBlank()) return false
            val placeholder = mapOf<String, String>(
                "bookmarkId" to id
            )
            val params: MutableMap<String, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val json = JSONArray()
            for (stickerId in stickerIds) {
                json.put(stickerId)
            }
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val data: RequestBody = json.toString().toRequestBody(mediaType)
            val result: Result = HttpApiHelper.postBodySuspend(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                data,
                placeholder
            )
            return result.isSuccess
        } catch (ignore: Throwable) {
        }
        return false
    }

    /**
     * Callback runs on the Default dispatcher after the IO work finishes.
     */
    fun addStickersAsync(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                addStickers(bookmarkId, stickerIds)
            }
            callback?.invoke(result)
        }
    }

    /**
     * Returns null without a request for the "fake_id" user. The body carries id, name,
     * allowSearch 1, content language and an author object whose avatar is set only for a
     * non-blank photo URL; a successful response is parsed into the model, and a null body throws
     * and gives null.
     */
    suspend fun createBookmark(id: String, name: String): OnlineBookmark? {
        try {
            if (UserCenter.getInstance().userId == "fake_id") return null
            val data: MutableMap<String, Any?> = HashMap()
            data["id"] = id
            data["allowSearch"] = 1
            data["name"] = name
            val authorInfo = JSONObject()
            authorInfo.put("id", UserCenter.getInstance().userId)
            authorInfo.put("name", UserCenter.getInstance().currentUser.name)
            val userIcon = UserCenter.getInstance().currentUser.photoUrl
            if (!userIcon.isNullOrBlank()) {
                authorInfo.put("avatar", UserCenter.getInstance().currentUser.photoUrl)
            }
            data["authorInfo"] = authorInfo
            data["contentLang"] = ServiceLocator.get(AppConfigProvider::class.java).getTimeout()
            val params: MutableMap<String, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val placeholder = mapOf<String, String>(
                "bookmarkId" to id
            )
            val result: Result = HttpApiHelper.postSuspend(
                "/r/b/bookmarks/{bookmarkId}",
                params,
                data,
                placeholder
            )
            if (result.isSuccess) {
                val moshi: Moshi = Moshi.Builder().build()
                return OnlineBookmarkJsonAdapter(moshi).fromJson(result.content!!)
            }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * The callback receives true only when createBookmark returned a model.
     */
    fun createBookmarkAsync(
        onlineId: String,
        name: String,
        callback: ((Boolean) -> Unit)?
    ) {
        GlobalScope.launch {
            val bookmark = withContext(Dispatchers.IO) {
                createBookmark(onlineId, name)
            }
            callback?.invoke(null != bookmark)
        }
    }

    /**
     * Returns the parsed bookmark on success, null on an unsuccessful result or any throwable,
     * including a null response body.
     */
    suspend fun loadOnlineBookmarkInfo(id: String): OnlineBookmark? {
        try {
            val placeholder = mapOf<String, String>(
                "bookmarkId" to id
            )
            val params: MutableMap<String, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val result: Result = HttpApiHelper.getSuspend(
                "/r/b/bookmarks/{bookmarkId}",
                params,
                placeholder,
                false
            )
            if (result.isSuccess) {
                val moshi: Moshi = Moshi.Builder().build()
                return OnlineBookmarkJsonAdapter(moshi).fromJson(result.content!!)
            }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * Returns false without a request for the "fake_id" user or a blank id; otherwise posts the
     * current user id and returns whether the result succeeded.
     */
    private suspend fun subscribeBookmark(bookmarkId: String): Boolean {
        try {
            if (UserCenter.getInstance().userId == "fake_id") return false
            if (bookmarkId.isBlank()) return false
            val placeholder = mapOf<String, String>(
                "bookmarkId" to bookmarkId
            )
            val params: MutableMap<String, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val data: MutableMap<String, Any?> = LinkedHashMap()
            data["userId"] = UserCenter.getInstance().userId
            val result: Result = HttpApiHelper.postSuspend(
                "/r/b/bookmarks/{bookmarkId}/subscribe",
                params,
                data,
                placeholder
            )
            return result.isSuccess
        } catch (ignore: Throwable) {
        }
        return false
    }

    /**
     * The whole body runs on the IO dispatcher, so the callback is invoked on an IO thread.
     */
    fun subscribeBookmarkAsync(bookmarkId: String, callback: ((Boolean) -> Unit)? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = subscribeBookmark(bookmarkId)
            callback?.invoke(result)
        }
    }

    /**
     * OTHER is ignored; for REPORT the id is appended to "report_collection_ids" only if not
     * already in the stored array.
     */
    fun operateOnlineBookmark(id: String, action: ActionKind) {
        GlobalScope.launch(Dispatchers.IO) {
            if (action == ActionKind.OTHER) return@launch
            val value =
                KeyValueStore.getInstance().getArray("${action.value}_collection_ids")
            if (!Arrays.asList(*value).contains(id)) {
                KeyValueStore.getInstance().addToArray("${action.value}_collection_ids", id)
            }
        }
    }

    /**
     * Returns a mutable copy of the stored array for the action's key; operateOnlineBookmark never
     * adds to the OTHER key.
     */
    fun getCollectionIds(action: ActionKind): List<String> {
        return KeyValueStore.getInstance()
            .getArray("${action.value}_collection_ids")
            .toMutableList()
    }

    /**
     * value is the prefix of the KeyValueStore array key used by the two collection methods.
     */
    enum class ActionKind(val value: String) {
        REPORT("report"),
        OTHER("other")
    }
}
