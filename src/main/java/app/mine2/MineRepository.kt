/*
 * Requests the current user's downloaded stickers over HTTP and emits them as one list through a
 * Flow. getDownloadStickers wraps the callback-based HttpApiHelper.get in callbackFlow. On success
 * the JSON is parsed with a Gson that skips some fields, one list is sent, and the channel closes.
 * On failure the channel closes without emitting.
 */
package app.mine2

import app.config.RemoteConfigLoader
import logging.Logger2
import app.sticker2.StickerPrefs
import app.ui.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 数据源类：从服务器获取当前用户下载过的 stickers，并以 Flow 返回
 */
object MineRepository {
    val userId: String?
        get() = if (UserCenter.getInstance().userId == "fake_id") {
            null
        } else UserCenter.getInstance().userId

    //查询下载过的 stickers
    fun getDownloadStickers(
        lastDate: String? = null,
        sizes: Int = 18
    ): Flow<List<OnlineSticker>> = callbackFlow {
        var callback: HttpCallback<Result>? = object : HttpCallback<Result> {
            override fun onFailure(result: Result?) {
                // Closing without sending makes the collector see an empty flow rather than an
                // error.
                channel.close()
            }

            override fun onSuccess(result: Result) {
                Logger2.log("MineRepository", "resultCollections: " + result.content)
                val stickers = parseResults(result.content)
                Logger2.log("MineRepository", "resultCollections rr: $result")
                // trySend does not suspend inside the callback, so the flow emits at most this one
                // list before closing.
                trySend(stickers)
                channel.close()
            }
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["client_ver"] = RemoteConfigLoader.getInstance().appVersionCode
        params["limit"] = sizes
        params["lang"] = RemoteConfigLoader.getInstance().contentLang
        params["day"] = StickerPrefs.getActiveDay()
        // When set, lastDate is sent as the after parameter; null leaves it out.
        if (lastDate != null) {
            params["after"] = lastDate
        }
        val api = "/r/u/users/" + userId + "/downloaded/stickers"
        HttpApiHelper.get(api, params, listener = callback!!)
        // awaitClose keeps the producer alive until a callback closes the channel or the collector
        // cancels, then drops the callback reference.
        awaitClose { callback = null }
    }

    internal class ExcludeFieldStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // updateTime, author and area are skipped by Gson, so parsed stickers never get those
            // fields from the JSON.
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    private fun parseResults(content: String): List<OnlineSticker> {
        val gson = GsonBuilder().setExclusionStrategies(ExcludeFieldStrategy()).create()
        val result = ModelParser.createModels(content, OnlineSticker::class.java, gson)
        // Null entries from the parser are removed in place, and a null result list becomes empty
        // through orEmpty.
        if (result != null && !result.isEmpty()) {
            val iterator = result.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove()
                }
            }
        }
        Logger2.log("MineRepository", "buildResults: " + result?.size)
        return result.orEmpty()
    }
}
