/*
 * Loads sticker lists from the path held in endpoint. loadStickers returns the searchStickers
 * result directly. fetchStickers wraps the callback-based loadStickerList in a flow that emits at
 * most one value and then completes: a pair of the stickers and the loadNext flag, or null on
 * failure.
 */
package allelin

import ads.callback.ListLoadCallbackAdapter
import api.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

internal class FeaturedRepository {
    var endpoint = "/r/s/tabs/hds"
    fun loadStickers(): List<OnlineSticker> {
        return StickerApi.searchStickers(endpoint, null, null, 0, false, false)
    }

    fun fetchStickers(forceRefresh: Boolean, isFirstPage: Boolean, action: String): Flow<Pair<List<OnlineSticker>, Boolean>?> {
        return callbackFlow {
            // The tag comes from this repository's hashCode, so every call from the same instance
            // shares one tag.
            val tag = this@FeaturedRepository.hashCode().toString()
            val listener = object: ListLoadCallbackAdapter<OnlineSticker>() {
                override fun onLoadResult(fromCache: Boolean, loadNext: Boolean, stickers: List<OnlineSticker>?) {
                    // A successful result with a null list emits nothing, so the collector sees
                    // the flow end without a value.
                    if (stickers != null) trySend(stickers to loadNext)
                    channel.close()
                }
                override fun onLoadFailed(stickers: List<OnlineSticker>?, msg: String?) {
                    trySend(null)
                    channel.close()
                }
            }
            StickerApi.loadStickerList(tag, action, endpoint, false, null, null, 0, false, isFirstPage, forceRefresh, listener)
            // callbackFlow requires awaitClose to keep the producer open until the listener closes
            // the channel. The empty block unregisters nothing when the collector cancels.
            awaitClose { }
        }
    }

    companion object
}
