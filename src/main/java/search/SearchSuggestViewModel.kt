/*
 * Keeps a list of search suggestions in LiveData and refreshes it from SearchApi on an IO thread.
 * Recording a keyword or clearing history runs that API call first and then reloads the
 * suggestions. Each result replaces the list's contents and is published on the main thread.
 */
package search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.SearchApi
import com.bratelio.sticker.pojo.SearchSuggest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.callback.ListLoadCallbackAdapter
import java.util.LinkedList

class SearchSuggestViewModel : ViewModel() {

    /**
     * Starts as an empty list, so the non-null read when results arrive always has a list to
     * refill.
     */
    private val suggestions = MutableLiveData<LinkedList<SearchSuggest>>(LinkedList())

    private suspend fun sendKeywordRecord(keyword: String): Unit = withContext(Dispatchers.IO) {
        SearchApi.recordSearch(keyword)
    }

    fun getSuggestions(): MutableLiveData<LinkedList<SearchSuggest>> = suggestions

    fun loadSuggest() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            SearchApi.loadSuggestions(object :
                ListLoadCallbackAdapter<SearchSuggest>() {
                // A failed load leaves the current suggestions as they are.
                override fun onLoadFailed(data: List<SearchSuggest>?, errMsg: String?) {
                    // ignore
                }

                override fun onLoadResult(
                    dataEnd: Boolean,
                    isReplace: Boolean,
                    data: List<SearchSuggest>?
                ) {
                    // LiveData must be updated on the main thread
                    viewModelScope.launch(Dispatchers.Main) {
                        // The same LinkedList is cleared and refilled, then assigned back to value
                        // so observers are notified.
                        suggestions.value!!
                            .apply {
                                clear()
                                addAll(data!!)
                            }
                            .let { suggestions.value = it }
                    }
                }
            })
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { SearchApi.clearSearchHistory() }
            // This reload starts only after the clear returns, because withContext suspends until
            // then.
            loadSuggest()
        }
    }

    fun recordKeyword(keyword: String) {
        viewModelScope.launch {
            sendKeywordRecord(keyword)
            loadSuggest()
        }
    }
}
