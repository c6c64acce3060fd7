package app.favorites

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.mine2.MineRepository
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.firstOrNull

/**
 * Pages the signed-in user's downloaded stickers (MineRepository) for the bookmark's add-stickers
 * sheet, keeping those the filter accepts. The key is the last sticker's id (the server's "after");
 * a short page ends the list, and a failed request gives an empty one.
 */
class StickerSearchPagingSource(
    private val filter: ((OnlineSticker) -> Boolean)?
) : PagingSource<String, OnlineSticker>() {
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> = try {
        val page = MineRepository.getDownloadStickers(params.key, params.loadSize).firstOrNull().orEmpty()
        val next = if (page.size < params.loadSize) null else page.last().id
        LoadResult.Page(page.filter { filter?.invoke(it) ?: true }, null, next)
    } catch (e: Throwable) {
        LoadResult.Error(e)
    }
}
