package app.featured

import ads.callback.ListLoadCallbackAdapter
import api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Repository for fetching featured online packs.
 */
class PackFeaturedRepository {

    /** Endpoint path the packs are loaded from. */
    var endpointPath: String = "/r/p/tabs/hds"

    /** Passed to the pack loader with each paged request. */
    var hasMore: Boolean = false

    /**
     * Loads a page of packs and returns both the result and hasMore flag.
     * Emits a Pair of (packs, hasMore), or null on failure.
     */
    fun fetchWithHasMore(forceRefresh: Boolean, isFirstPage: Boolean, action: String): Flow<Pair<List<OnlineStickerPack>, Boolean>?> = callbackFlow {
        OnlinePackApi.loadOnlinePackList(
            this@PackFeaturedRepository.hashCode().toString(), action,
            isFirstPage, forceRefresh, endpointPath,
            null, null, 0L, hasMore,
            object : ListLoadCallbackAdapter<OnlineStickerPack>() {
                // This hasMore parameter shadows the property, so the pair carries the loader's
                // value.
                override fun onLoadResult(fromCache: Boolean, hasMore: Boolean, result: List<OnlineStickerPack>?) {
                    // A null result on success sends nothing, so the flow completes empty.
                    if (result != null) {
                        trySend(result to hasMore)
                    }
                    channel.close()
                }
                override fun onLoadFailed(result: List<OnlineStickerPack>?, msg: String?) {
                    // Failure arrives as a null emission, not an exception.
                    trySend(null)
                    channel.close()
                }
            }
        )
        // The flow stays open until a callback closes the channel; callbackFlow throws if the
        // block returns without awaitClose.
        awaitClose { }
    }

    /**
     * Loads packs on the IO dispatcher.
     * Emits the list of packs, or null on failure.
     */
    fun fetchDefault(): Flow<List<OnlineStickerPack>?> = flow {
        // The loader runs on IO while emit stays in the collector's context.
        emit(withContext(Dispatchers.IO) {
            runCatching {
                OnlinePackApi.loadOnlinePackListPreviewData(endpointPath, null, null, 0L, false)
            }.getOrNull()
        })
    }

    companion object
}
