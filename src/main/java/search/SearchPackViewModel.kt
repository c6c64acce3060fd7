/*
 * Runs a sticker-pack search through SearchApi and publishes each outcome to the state LiveData as
 * a SearchState. search hands the query options and an anonymous callback to the API. The
 * callback's result and failure branches switch to the main thread through viewModelScope before
 * writing state. Observers therefore see either a SuccessState carrying the list, hasMore and
 * cache flags, or an ErrorState.
 */
package search

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.SearchApi
import ads.callback.ListLoadCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class SearchPackViewModel : ViewModel() {

    val state = MutableLiveData<SearchState>()

    fun search(keyword: String, action: String, isCache: Boolean, isDiyOnly: Boolean) {
        SearchApi.searchPacks(
            hashCode().toString(),
            action,
            isCache,
            isDiyOnly,
            keyword,
            false,
            object : ListLoadCallback<OnlineStickerPack> {
                override fun onLoadSuccess(list: MutableList<OnlineStickerPack>) {}

                override fun onLoadResult(
                    hasMore: Boolean,
                    isCache: Boolean,
                    list: MutableList<OnlineStickerPack>
                ) {
                    // LiveData.value may only be set on the main thread, and launching in
                    // viewModelScope drops the update once the view model is cleared.
                    viewModelScope.launch(Dispatchers.Main) {
                        state.value = SearchState.SuccessState(list, hasMore, isCache)
                    }
                }

                override fun onLoadFailed(list: List<OnlineStickerPack>, error: String) {
                    viewModelScope.launch(Dispatchers.Main) {
                        state.value = SearchState.ErrorState(error)
                    }
                }
            }
        )
    }

    sealed class SearchState {
        class SuccessState(val packs: List<OnlineStickerPack>, val hasMore: Boolean, val isCache: Boolean) : SearchState()
        class ErrorState(private val message: String) : SearchState()
    }
}
