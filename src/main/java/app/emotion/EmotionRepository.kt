/*
 * Fetches one page of up to 50 template stickers as a single-shot Flow and keeps the latest result
 * in memory. loadStickers builds its query from remote config and preferences. It resets the page
 * counter when no cursor is given and advances it after each successful response. That response
 * replaces the cached list and is emitted once, then the flow ends. A failed request ends the flow
 * without emitting.
 */
package app.emotion

import app.config.RemoteConfigLoader
import app.sticker2.StickerPrefs
import app.ui.CollectionUtils2
import app.ui.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class EmotionRepository {
    val stickers = mutableListOf<OnlineSticker>()
    /**
     * The page number sent on the next request; reset to 1 whenever loadStickers gets a null
     * after.
     */
    var page = 1

    /** The stickers of the latest response; empty until one has loaded. */
    fun getEmotionCache(): List<OnlineSticker> = stickers

    /**
     * Parses the JSON into stickers, skipping fields named updateTime, author and area, then
     * removes null entries.
     */
    private fun parseStickers(json: String): List<OnlineSticker> {
        val results = ModelParser.createModels(
            json, OnlineSticker::class.java, GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                }).create()
        )
        CollectionUtils2.removeNullElements(results)
        return results
    }

    companion object


    fun loadStickers(after: String? = null): Flow<List<OnlineSticker>> = callbackFlow {
        val config = RemoteConfigLoader.getInstance()
        val params = mutableMapOf<String, Any?>(
            "limit" to 50,
            "anim" to 0,
            "lang" to config.contentLang,
        )
        if (after != null) {
            params["after"] = after
        }

        if (after == null) {
            page = 1
        }

        params["page"] = page
        params["client_ver"] = config.appVersionCode
        params["day"] = StickerPrefs.getActiveDay()

        kotlin.runCatching {
            HttpApiHelper.get(
                "/r/s/tabs/templates", params, useCache = false, listener = object : HttpCallback<Result> {
                    override fun onSuccess(result: Result) {
                        // The counter advances before parsing, so a response that fails to parse
                        // still moves to the next page.
                        page++
                        val response: List<OnlineSticker> =
                            kotlin.runCatching {
                                parseStickers(result.content)
                            }.getOrNull() ?: arrayListOf()
                        stickers.clear()
                        stickers.addAll(response)
                        trySend(response)
                        // Closing after the single send ends the flow, so a collector receives at
                        // most one list per call.
                        channel.close()
                    }

                    override fun onFailure(result: Result) {
                        channel.close()
                    }
                })
        }

        // Keeps the producer open until a callback closes the channel; callbackFlow fails if its
        // block returns without awaitClose.
        awaitClose { }
    }
}
