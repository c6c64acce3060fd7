/*
 * Keeps the three most recent search keywords in a state flow, backed by a stored string array.
 * Each method reads or writes the store on the IO dispatcher and then emits a new list. record and
 * delete update the in-memory list directly instead of reading the store again.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import storage.KeyValueStore

class TenorSearchHistoryViewModel : ViewModel() {
    val searchHistory: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())

    fun delete(keyword: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                KeyValueStore.getInstance()
                    .remove("tenor_search_word_history", keyword)
            }
            // The new list is built from the current flow value, so a delete that runs before
            // fetch has emitted works on the empty list.
            searchHistory.emit(searchHistory.value.toMutableList().apply {
                remove(keyword)
            }.take(3))
        }
    }

    fun fetch() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                KeyValueStore.getInstance()
                    .getArray("tenor_search_word_history")
            }
            searchHistory.emit(result.take(3))
        }
    }

    fun record(keyword: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val history = KeyValueStore.getInstance()
                    .getArray("tenor_search_word_history").toMutableList()
                if (history.contains(keyword)) {
                    //Ignore
                } else {
                    // A keyword that is already stored is not written again and keeps its
                    // position. A new keyword goes to the front and the list is cut to three, so
                    // [a,b,c] plus d becomes [d,a,b].
                    history.add(0, keyword)
                    KeyValueStore.getInstance().putArray(
                        "tenor_search_word_history",
                        history.take(3).toTypedArray()
                    )
                }
            }
            // The flow always moves the keyword to the front, even for a duplicate the store left
            // in place, so the two orders can differ until the next fetch.
            searchHistory.emit(searchHistory.value.toMutableList().apply {
                remove(keyword)
                add(0, keyword)
            }.take(3))
        }
    }

    companion object
}
