/*
 * Exposes paged sticker search results. Pages hold 18 items, and the next page loads when the list
 * is within 3 items of the end. The flow is cached in viewModelScope, so it outlives configuration
 * changes.
 */
package app.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineSticker

class StickerSearchViewModel : ViewModel() {
    /**
     * Read each time the Pager builds a new paging source, so a change only applies to sources
     * created afterwards.
     */
    var filter: ((sticker: OnlineSticker) -> Boolean)? = null
    val pagingFlow = Pager(
        PagingConfig(
            pageSize = 18,
            prefetchDistance = 3
        )
    ) { StickerSearchPagingSource(filter) }.flow.cachedIn(viewModelScope)
}
