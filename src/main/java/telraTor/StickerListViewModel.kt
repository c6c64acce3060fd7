package telraTor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StickerListViewModel : ViewModel() {
    val selectedImages = MutableLiveData<ArrayList<String>>(ArrayList())
    
    fun replaceImages(newImages: List<String>) {
        // The held list is changed in place, then reassigned so observers are still notified.
        val images = selectedImages.value!!
        images.clear()
        images.addAll(newImages)
        selectedImages.value = images
    }
}
