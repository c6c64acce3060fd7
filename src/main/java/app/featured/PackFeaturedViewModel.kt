package app.featured

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * ViewModel for the featured online pack list.
 */
class PackFeaturedViewModel : ViewModel() {

    val repository = PackFeaturedRepository()

    /**
     * Loads a page of packs, emitting a Flow of Pair(packs, hasMore).
     * Use this when the caller needs to know if there are more pages to load.
     */
    fun loadOnlinePackListWithHasMore(
        forceRefresh: Boolean,
        isFirstPage: Boolean,
        action: String,
    ): Flow<Pair<List<OnlineStickerPack>, Boolean>?> =
        repository.fetchWithHasMore(forceRefresh, isFirstPage, action)

    /** Loads the default pack list, ignoring errors from the flow. */
    fun loadOnlinePackListSimple(): Flow<List<OnlineStickerPack>?> {
        // Upstream exceptions are swallowed and the flow completes without emitting; loader
        // failures already arrive as null, and exceptions from downstream collectors are not
        // caught here.
        return repository.fetchDefault().catch { }
    }
}
