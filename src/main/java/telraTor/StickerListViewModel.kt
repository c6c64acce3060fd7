/*
 * Holds the selected tags as live data; replaceTags refills the same list in place and sets it
 * again so observers fire.
 */
package telraTor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StickerListViewModel : ViewModel() {
    val selectedTags = MutableLiveData<ArrayList<String>>(ArrayList())
    
    fun replaceTags(newTags: List<String>) {
        val tags = selectedTags.value!!
        tags.clear()
        tags.addAll(newTags)
        selectedTags.value = tags
    }
}
