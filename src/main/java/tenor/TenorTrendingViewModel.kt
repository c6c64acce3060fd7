/*
 * Fetches pages of trending results from the repository and publishes a loading flag, a numeric
 * status and the latest result as state flows. A call with portal "OnPull" or "OnResume" clears
 * the page token so it restarts from the first page, and each collected page stores the next token
 * for a later "OnLoadMore" call.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import log.Logger

class TenorTrendingViewModel : ViewModel() {

    /**
     * Null asks the repository for the first page.
     */
    private var nextToken: String? = null

    private val repository = TenorRepository()

    val isLoading = MutableStateFlow(false)

    // 0 idle, 2 loading, 1 loaded with more pages, 4 no more pages, 3 failed
    val loadStatus = MutableStateFlow(0)
    val resultState = MutableStateFlow<TrendingState?>(null)

    fun loadTrending(portal: String) {
        Logger.log("TenorTrendingViewModel", "trending: $portal")
        if (portal == "OnPull" || portal == "OnResume") {
            nextToken = null
        }
        viewModelScope.launch {
            // Load-more leaves the full loading flag alone and signals progress only through
            // loadStatus.
            if (portal != "OnLoadMore") {
                isLoading.emit(true)
            }
            loadStatus.emit(2)
            repository.trending(nextToken, 20)
                .catch {
                    isLoading.emit(false)
                    loadStatus.emit(3)
                    resultState.emit(TrendingState.Error(it))
                }
                .collect {
                    isLoading.emit(false)
                    // Missing results become an empty list, so Success never carries null.
                    val list = it.results ?: listOf()
                    nextToken = it.next
                    // A null or empty token (Tenor's "next" on its last page) marks the last page.
                    loadStatus.emit(if (nextToken.isNullOrEmpty()) 4 else 1)
                    resultState.emit(TrendingState.Success(list, portal))
                }
        }
    }

    companion object
}
