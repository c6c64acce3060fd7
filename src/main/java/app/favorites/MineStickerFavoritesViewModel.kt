/*
 * Loads every sticker collection off the main thread. It publishes a map from collection name to
 * sticker ids through collectionsFlow and the set of collection ids through collectNames. When at
 * least one collection exists, it also clears loadingState and sets loading.
 */
package app.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.CollectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineStickerFavoritesViewModel : ViewModel() {
    private val collectionsState = MutableStateFlow<Map<String, List<String>>>(HashMap())
    /**
     * Has no replay, so a collector that subscribes after fetchCollect emits never receives that
     * map.
     */
    val collectionsFlow = MutableSharedFlow<Map<String, List<String>>>()
    /**
     * Starts true and is set to false only when the map is non-empty; an empty result leaves it
     * true.
     */
    val loadingState = MutableStateFlow(true)
    /**
     * Despite the name, this is filled with collection ids.
     */
    val collectNames = MutableStateFlow<HashSet<String>>(hashSetOf())
    var loading = false
    fun fetchCollect() {
        viewModelScope.launch {
            val names = withContext(Dispatchers.IO) {
                CollectionManager.getInstance().getAllCollection().map { it.name }
            }
            val tempCollectNames = hashSetOf<String>()
            withContext(Dispatchers.IO) {
                val map = HashMap<String, List<String>>()
                names.forEach { name ->
                    map[name] = CollectionManager.getInstance().getCollectionByName(name)?.stickers?.map { it.id }
                        ?: emptyList()
                    CollectionManager.getInstance().getCollectionByName(name)?.id?.let {
                        tempCollectNames.add(it)
                    }
                }
                // Emitted on the IO dispatcher, before the map reaches the main-thread block
                // below.
                collectNames.emit(tempCollectNames)
                map
            }.run {
                // For example, two collections set loading to true and loadingState to false,
                // while zero collections change neither; the map is emitted either way.
                if (this.isNotEmpty()) {
                    loading = true
                    loadingState.emit(false)
                }
                collectionsFlow.emit(this)
            }
        }
    }
}
