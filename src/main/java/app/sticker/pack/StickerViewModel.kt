/*
 * Reads the stored sticker ids off the main thread and publishes the matching files through the
 * stickers LiveData. loadData runs in viewModelScope, so the work is cancelled when the ViewModel
 * is cleared.
 */
package app.sticker.pack

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.blocklist.LocalStickerHelper
import core.AppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class StickerViewModel : ViewModel() {
    val stickers = MutableLiveData<List<File>>()

    fun loadData() {
        viewModelScope.launch {
            val list = readStickerFiles()
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            stickers.value = list
        }
    }

    private suspend fun readStickerFiles(): List<File> =
        withContext(Dispatchers.IO) {
            val list = ArrayList<File>()
            // A failure while reading ids is dropped, and whatever was added before it, possibly
            // nothing, is still returned.
            runCatching {
                LocalStickerHelper.getMyShowStickerIds().forEach {
                    // Each id is used as a file name in the app's internal files directory; the
                    // file is not checked to exist.
                    list.add(File(AppContext.getContext().filesDir, it))
                }
            }
            list
        }
}
