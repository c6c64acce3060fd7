/*
 * Holds the server's tag names and the picked tags as state flows, and emits the adapter row index
 * on every select or unselect that gets past its guard.
 */
package rv

import androidx.lifecycle.ViewModel
import ads.callback.ListLoadCallback
import api.TagListLoader
import com.bratelio.sticker.pojo.OnlineTag
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** The tag pickers' state: the server's tags, the ones picked (in picking order), the row that changed. */
class TagChooseViewModel : ViewModel() {
    private val tags = MutableStateFlow<List<String>>(emptyList())
    private val selected = MutableStateFlow<List<String>>(emptyList())
    /**
     * The buffer of 16 lets tryEmit succeed while collectors lag. With no collector the index is
     * dropped, because there is no replay.
     */
    private val changed = MutableSharedFlow<Int>(extraBufferCapacity = 16)

    fun tags(): StateFlow<List<String>> = tags

    fun allTags(): StateFlow<List<String>> = tags

    fun selectedTags(): StateFlow<List<String>> = selected

    fun changedPosition(): SharedFlow<Int> = changed

    fun isSelected(tag: String) = tag in selected.value

    fun loadTags() {
        TagListLoader.loadTagList("tag_choose", true, false, object : ListLoadCallback<OnlineTag> {
            override fun onLoadResult(reset: Boolean, remain: Boolean, list: List<OnlineTag>?) {
                // A null list gives no tags; unnamed tags are dropped and duplicates removed,
                // keeping first order. For example, [a, null, b, a] becomes [a, b].
                tags.value = list.orEmpty().mapNotNull { it.name }.distinct()
            }

            // A failed load leaves the current tags as they are.
            override fun onLoadFailed(pagedList: List<OnlineTag>?, err: String?) {}

            override fun onLoadSuccess(pagedList: List<OnlineTag>?) {}
        })
    }

    fun selectTag(tag: String, index: Int) {
        // An already picked tag changes nothing and emits no row.
        if (tag in selected.value) return
        // Appends the tag, so the list keeps picking order.
        selected.value = selected.value + tag
        changed.tryEmit(index)
    }

    fun unselectTag(tag: String, index: Int) {
        // Removing a tag that is not picked leaves the list equal, but the row is still emitted.
        selected.value = selected.value - tag
        changed.tryEmit(index)
    }
}
