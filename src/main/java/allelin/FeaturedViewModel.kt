package allelin

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** View model of the featured sticker list; its loads go through FeaturedRepository. */
internal class FeaturedViewModel : ViewModel() {
    val repository = FeaturedRepository()

    /** The first page of the repository's endpoint, loaded off the main thread. */
    fun loadStickers(): Flow<List<OnlineSticker>?> = flow { emit(repository.loadStickers()) }.flowOn(Dispatchers.IO)

    /** A page of stickers with whether more follow; null when the load fails. */
    fun fetchStickers(forceRefresh: Boolean, isFirstPage: Boolean, action: String) =
        repository.fetchStickers(forceRefresh, isFirstPage, action)
}
