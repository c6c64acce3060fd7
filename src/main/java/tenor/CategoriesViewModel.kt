/*
 * Loads Tenor categories into a state flow that holds null until the first result arrives. Each
 * fetch launches a collection in viewModelScope.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class CategoriesViewModel : ViewModel() {
    private val _state = MutableStateFlow<TagsResult?>(null)
    private val repository = TenorRepository()
    val state: MutableStateFlow<TagsResult?>
        get() = _state

    fun fetch() {
        viewModelScope.launch {
            // Because catch sits before collect, an upstream failure becomes an Error. Null tags
            // become an empty Success list.
            repository.categories()
                .catch { e ->
                    _state.emit(TagsResult.Error(e))
                }
                .collect { data ->
                    _state.emit(TagsResult.Success(data.tags ?: emptyList()))
                }
        }
    }

}
