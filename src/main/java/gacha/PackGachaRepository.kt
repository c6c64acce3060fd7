/*
 * Loads sticker packs from one remote path. packs is a shared mutable list filled by preview data
 * and by GachaListCallback's success callback. defaultPacks returns asset packs loaded on the IO
 * dispatcher, or an empty list when the loader yields null. fetchGachaList wraps the callback API
 * in a flow that emits the filtered packs at most once and ends when the callback closes the
 * channel.
 */
package gacha

import api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

class PackGachaRepository {

    val packs = mutableListOf<OnlineStickerPack>()

    suspend fun defaultPacks(): List<OnlineStickerPack> {
        return withContext(Dispatchers.IO) {
            OnlinePackApi.loadAssetPacks("/r/p/tabs/hds/best")
        } ?: mutableListOf()
    }

    fun fetchGachaList(refresh: Boolean): Flow<List<OnlineStickerPack>> = callbackFlow {
        OnlinePackApi.loadOnlinePackList(
                this@PackGachaRepository.hashCode().toString(),
                "onResume",
                refresh,
                false,
                "/r/p/tabs/hds/best",
                "",
                "",
                0L,
                false,
                GachaListCallback(this@PackGachaRepository, this)
        )
        // This suspends until GachaListCallback closes the channel; callbackFlow throws
        // IllegalStateException if the block returns without awaitClose.
        awaitClose {
        }
    }

    suspend fun preparePreviewPacks() {
        // Loading is skipped once packs holds anything, whether it came from preview data or an
        // earlier online load.
        if (packs.isNotEmpty()) return
        val list = withContext(Dispatchers.IO) {
            // Any Throwable becomes null, so a failed load leaves packs unchanged.
            try {
                OnlinePackApi.loadOnlinePackListPreviewData("/r/p/tabs/hds/best", null, null, 0L, false)
            } catch (e: Throwable) {
                null
            }
        }
        if (!list.isNullOrEmpty()) packs.addAll(list)
    }

}
