/*
 * Holds the state of the emotion sticker maker: the current text style, the current selection, the
 * list of asset names under "emotion", and a paged flow of stickers. Screens push changes through
 * the two update methods, and each call replaces the matching LiveData value with a new state
 * object. Asset names are loaded once on the IO dispatcher and kept in a cache field.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import app.emotion.EmotionDiyPagingSource
import app.emotion.EmotionRepository
import app.cydavo.StyleColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.bratelio.sticker.pojo.OnlineSticker
import core.AppContext

class EmotionViewModel : ViewModel() {
    sealed class EmotionUiState {
            class TextStyleState(
            val index: Int,
            val text: String,
            val color: StyleColor,
            val styleFlag: Int,
        ) : EmotionUiState()
    
            class SelectionState(
            val count: Int,
            val selected: Boolean,
        )
    }

    /**
     * Starts at index 0 with empty text, black colour and style flag 1, so observers get a full
     * state before any update.
     */
    val textStyleLiveData = MutableLiveData(
        EmotionUiState.TextStyleState(0, "", color = StyleColor(Color.parseColor("#000000")), 1)
    )
    val selectionLiveData = MutableLiveData(EmotionUiState.SelectionState(0, false))

    var emotionEnabled = false

    /**
     * Assigning value posts synchronously, so this must be called on the main thread, as must
     * updateSelection.
     */
    fun updateTextStyle(index: Int, text: String, color: StyleColor, styleFlag: Int) {
        textStyleLiveData.value =
            EmotionUiState.TextStyleState(index, text, color, styleFlag)
    }

    fun updateSelection(count: Int, selected: Boolean) {
        selectionLiveData.value = EmotionUiState.SelectionState(count, selected)
    }

    private val emotionCache = arrayListOf<String>()

    /**
     * The block runs when the LiveData first gets an active observer, and it emits the names a
     * single time.
     */
    val emotionNamesLiveData: LiveData<List<String>> = liveData {
        val names = loadEmotionStickers()
        emit(names)
    }

    /**
     * Returns the cached list instance itself once it is filled. An empty folder or a thrown error
     * leaves the cache empty, so the next call lists the assets again.
     */
    suspend fun loadEmotionStickers(): ArrayList<String> = withContext(Dispatchers.IO) {
        if (emotionCache.isNotEmpty()) {
            return@withContext emotionCache
        }
        val list = arrayListOf<String>()
        runCatching {
            val names = AppContext.get().assets.list("emotion")
                ?.takeIf { it.isNotEmpty() } ?: return@runCatching
            list += names
        }
        emotionCache.addAll(list)
        list
    }


    /**
     * Each new paging source gets the current value, and its callback can write a new query back
     * here.
     */
    var searchQuery: String? = null

    val repository = EmotionRepository()

    // The first item is a placeholder sticker with id "Add"
    val stickerPagingFlow: Flow<PagingData<OnlineSticker>> = Pager(
        config = PagingConfig(18),
        pagingSourceFactory = { EmotionDiyPagingSource(repository, searchQuery) { new -> searchQuery = new } }
    ).flow.cachedIn(viewModelScope)
        .map {
            // This map runs after cachedIn, so the "Add" header is not stored in the cache and is
            // added again to every emitted PagingData, ahead of pages of 18.
            it.insertHeaderItem(item = OnlineSticker().apply {
                id = "Add"
            })
        }
}
