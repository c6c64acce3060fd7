/*
 * Loads the repository's stickers as a single page and reports a cursor through the optional
 * callback. A cursor is passed only when the page came back full. Both page keys are null, so
 * Paging asks for nothing more until a refresh.
 */
package app.emotion

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first

class EmotionDiyPagingSource(
    private val repository: EmotionRepository,
    private val category: String? = null,
    private val onLoaded: ((String?) -> Unit)? = null,
) : PagingSource<String, OnlineSticker>() {
    override val keyReuseSupported: Boolean
        get() = true

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        return "force_refresh"
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val cursor = params.key
            // first() takes the one list the flow emits. On a failed request the flow closes
            // empty, so first() throws and the catch turns that into LoadResult.Error.
            val stickers = repository.loadStickers(category).first()
            if (stickers.isNotEmpty()) {
                // Only a full page (50 items) may have more to load
                onLoaded?.invoke(stickers.first().id.takeIf { stickers.size >= 50 })
            } else {
                onLoaded?.invoke(null)
            }

            LoadResult.Page(
                data = stickers,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
