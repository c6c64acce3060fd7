/*
 * Loads trending search terms from TenorRepository into a state flow that starts as an empty
 * Loaded list. Each fetch call launches a new collection in viewModelScope. Errors become Failure,
 * and null results become an empty list.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSuggestionViewModel : ViewModel()
{
    private val state = MutableStateFlow<DataState>(DataState.Loaded(emptyList()))
    private val repository = TenorRepository()

    fun getState(): MutableStateFlow<DataState> = state

    fun fetch()
    {
        viewModelScope.launch {
            repository.trendingTerms()
                .catch { state.emit(DataState.Failure(it)) }
                .collect { state.emit(DataState.Loaded(it.results ?: emptyList())) }
        }
    }
}
