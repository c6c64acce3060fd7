/*
 * Fetches wallpaper lists from the server as one-shot flows and sends a share link for a
 * wallpaper. load turns a failed request or an unparsable body into an empty list, so collectors
 * get no error from it. upload turns the callback-style PUT into a single true or false.
 */
package jy

import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Wallpapers from the content server: the list shown beside one wallpaper, and its share link upload. */
class RelatedRepository {
    private val listType = Types.newParameterizedType(List::class.java, WallpaperEntity::class.java)

    private suspend fun load(params: Map<String, Any?>, url: String = "/wallpaper/list"): List<WallpaperEntity> {
        val result = HttpApiHelper.getSuspend(url, params)
        if (!result.isSuccess) return emptyList()
        return runCatching {
            // Null entries in the JSON array are dropped. A null parse result falls through to the
            // empty list.
            Moshi.Builder().build().adapter<List<WallpaperEntity?>>(listType).fromJson(result.content)?.filterNotNull()
        }.getOrNull() ?: emptyList()
    }

    fun getRelatedWallpapers(id: String): Flow<List<WallpaperEntity>> = flow { emit(load(emptyMap(), "/wallpaper/$id/relateds")) }

    fun getTestWallpapers(keyword: String): Flow<List<WallpaperEntity>> =
        flow { emit(load(if (keyword.isEmpty()) emptyMap() else mapOf("keyword" to keyword))) }

    fun upload(wallpaper: WallpaperEntity, shareLink: String): Flow<Boolean> = flow {
        val body = JSONObject().put("shareLink", shareLink).toString().toRequestBody("application/json".toMediaType())
        emit(suspendCancellableCoroutine { cont ->
            HttpApiHelper.putBody("/wallpaper/${wallpaper.id}", null, body, listener = object : com.bratelio.sticker.http.HttpCallback<com.bratelio.sticker.http.Result> {
                // Resumes only while the coroutine is still waiting, so a cancelled or already
                // resumed continuation is left alone.
                override fun onFailure(result: com.bratelio.sticker.http.Result?) { if (cont.isActive) cont.resume(false) }
                override fun onSuccess(result: com.bratelio.sticker.http.Result) { if (cont.isActive) cont.resume(true) }
            })
        })
    }
}
