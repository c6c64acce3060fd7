/*
 * Runs sticker searches through SearchApi and publishes each page, or an error, as a SearchState
 * on the results LiveData. Callbacks switch to the main thread through viewModelScope before
 * setting results, so nothing is posted once the view model is cleared. When a first page has
 * fewer than three stickers, random fallback stickers tagged with the keyword are mixed in to fill
 * it.
 */
package search

import ads.callback.ListLoadCallbackAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.SearchApi
import api.StickerApi
import app.ui.CollectionUtils2
import com.bratelio.sticker.pojo.OnlineSticker
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchStickerViewModel : ViewModel() {
    val results = MutableLiveData<SearchState>()

    /**
     * Always returns three entries, fetched off the main thread; an entry is null when the
     * fallback lookup returns null.
     */
    private suspend fun fetchFirstDiyItems(suggest: String): List<OnlineSticker> {
        return withContext(Dispatchers.IO) {
            val firstDiyMustItems = ArrayList<OnlineSticker>()
            for (i in 0..2) {
                val fallbackSticker = StickerApi.getRandomFallbackSticker()
                fallbackSticker?.extras?.putExtra("first_diy_keyword", suggest)
                firstDiyMustItems.add(fallbackSticker)
            }
            firstDiyMustItems
        }

    }

    fun search(first: Boolean, keyword: String, diySearchEnsure: Boolean = true) {
        // The keyword is lowercased with the default locale and trimmed, so "  Cat " is sent as
        // "cat".
        SearchApi.searchStickers(
            hashCode().toString(),
            first,
            keyword.lowercase(Locale.getDefault()).trim(),
            false,
            object : ListLoadCallbackAdapter<OnlineSticker>() {
                override fun onLoadResult(
                    isFirst: Boolean,
                    isLast: Boolean,
                    result: MutableList<OnlineSticker>?
                ) {
                    viewModelScope.launch(Dispatchers.Main) {
                        if (isFirst) {
                            // Mix DIY items into the first page depending on how many results came back
                            val firstDiyMustItems = fetchFirstDiyItems(keyword)
                            // Padding examples: an empty list [] becomes [D0, D1, D2], [A] becomes
                            // [A, D0, D1], and [A, B] becomes [A, B, D0]. Three or more results,
                            // and a null result, are left unchanged.
                            when {
                                result.isNullOrEmpty() -> {
                                    result?.addAll(0, firstDiyMustItems)
                                }

                                result.size == 1 -> {
                                    result.add(1, firstDiyMustItems[0])
                                    result.add(2, firstDiyMustItems[1])
                                }

                                result.size == 2 -> {
                                    result.add(2, firstDiyMustItems[0])
                                }
                            }
                        }
                        // Fallback entries can be null, so the list is passed through
                        // removeNullElements before it is published.
                        result?.let { CollectionUtils2.removeNullElements(it) }

                        results.value = SearchState.SuccessState(result, isFirst)
                    }
                }

                override fun onLoadFailed(list: MutableList<OnlineSticker>?, message: String?) {
                    viewModelScope.launch(Dispatchers.Main){
                        results.value = SearchState.ErrorState(message)
                    }
                }
            })
    }

    sealed class SearchState {
        class SuccessState(val items: List<OnlineSticker>?, val firstPage: Boolean) : SearchState()
        class ErrorState(private val message: String?) : SearchState()
    }
}
