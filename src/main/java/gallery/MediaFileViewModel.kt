/*
 * Builds a pager over the image page source and caches loaded pages in this view model's scope.
 */
package gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

class MediaFileViewModel() : ViewModel() {
    var filterMode = 0 // 0=inside, 1=outside, 2=all

    /**
     * filterMode is read only when each source is created, so a change applies after the current
     * source is invalidated.
     */
    val pagingFlow = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { MediaFilePageSource(20, filterMode) }
    ).flow.cachedIn(viewModelScope)
}
