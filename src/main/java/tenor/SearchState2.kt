/*
 * Models a search outcome as either a result list with its portal string or a thrown error.
 */
package tenor

import com.bratelio.sticker.pojo.TenorSearchResult

sealed class SearchState2 {
    data class Success(val data: List<TenorSearchResult>, val portal: String) : SearchState2()
    data class Error(val exception: Throwable) : SearchState2()
}
