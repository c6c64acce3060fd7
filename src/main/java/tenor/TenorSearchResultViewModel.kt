package tenor

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.Logger2

@StabilityInferred(parameters = 0)
class TenorSearchResultViewModel : ViewModel() {

    private var nextToken: String? = null
    private val pageLimit = 20
    private val repository = TenorRepository()
    val resultsState = MutableStateFlow<SearchState2?>(null)
    val loadingState = MutableStateFlow(false)

    // List status: 1 = more pages available, 2 = loading, 3 = error, 4 = no more data
    val statusState = MutableStateFlow(0)

    fun search(keyword: String, portal: String) {
        Logger2.log(
            "TenorSearchResultViewModel",
            "search: keyword=${keyword}" + ";portal=" + portal
        )

        // Every portal except "OnLoadMore" clears the page token so the search restarts from the
        // first page; "OnLoadMore" continues from the stored token.
        if (portal != "OnLoadMore") {
            nextToken = null
        }

        viewModelScope.launch {
            // Load-more leaves the loading flag alone and only sets the list status to loading
            // (2).
            if (portal != "OnLoadMore") {
                loadingState.emit(true)
            }
            statusState.emit(2)
            repository.search(keyword, nextToken, limit = pageLimit)
                .catch { throwable ->
                    loadingState.emit(false)
                    statusState.emit(3)
                    resultsState.emit(SearchState2.Error(throwable))
                }
                .collect { bean ->
                    loadingState.emit(false)
                    // Missing results become an empty list, so Success always carries a list.
                    val results = bean.results ?: emptyList()
                    // A null or empty next token (Tenor's on its last page) marks the last page:
                    // status 4; otherwise 1.
                    nextToken = bean.next
                    statusState.emit(
                        if (!nextToken.isNullOrEmpty()) 1 else 4
                    )
                    resultsState.emit(SearchState2.Success(results, portal))
                }
        }
    }

    companion object
}
