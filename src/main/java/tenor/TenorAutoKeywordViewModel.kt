/*
 * Keeps the typed keyword, the fetched suggestions and a stream of selected words for views to
 * observe.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.TenorRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorAutoKeywordViewModel : ViewModel() {
    val keyword = MutableStateFlow("")

    /**
     * With no replay or buffer, a selection emitted while nothing collects is dropped.
     */
    val keywordSelections = MutableSharedFlow<String>()

    val suggestions = MutableStateFlow(emptyList<String>())

    private val repository = TenorRepository()

    private var fetchJob: Job? = null

    fun fetch() {
        // Cancelling the previous request keeps an older keyword's results from arriving after the
        // newest ones.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            repository.autocomplete(keyword.value)
                .catch {
                    // errors are ignored
                }
                .collect {
                    // A null results list is published as empty, which clears the shown
                    // suggestions.
                    suggestions.emit(it.results ?: emptyList())
                }
        }
    }

    fun onSelect(keyword: String) {
        viewModelScope.launch {
            keywordSelections.emit(keyword)
        }
    }
}
