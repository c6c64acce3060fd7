/*
 * Builds a list of locally stored sticker files that match a requested animated or static kind and
 * are not already in stickerPack, then shuffles it and publishes it through stickers. The file
 * checks run on the IO dispatcher, and the result is emitted back in viewModelScope.
 * getSelectedStickers maps selectedIndexes onto whatever stickers currently holds.
 */
package elvatia

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.blocklist.LocalStickerHelper
import app.ui.BitmapUtils
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import log.Logger
import core.AppContext

class ElvaTiaViewModel : ViewModel() {
    val stickers = MutableStateFlow<List<SimpleSticker>>(mutableListOf())
    val selectedIndexes = MutableStateFlow<List<Int>>(emptyList())
    var stickerPack: StickerPack? = null

    fun getLocalStickersWithAnim(animated: Boolean) {
        viewModelScope.launch {
            val local = withContext(Dispatchers.IO) {
                // Ids starting with "sticker_photo_" are dropped before any file is opened.
                LocalStickerHelper.getLocalStickerIds().filterNot { it.startsWith("sticker_photo_") }
                    .also {
                        Logger.d("ElvaTiaViewModel", "getLocalStickersWithAnim: local stickers $it")
                        }.mapNotNull { stickerIcon ->
                        //detect animation
                        val localStickerFile = File(
                            AppContext.getContext().filesDir,
                            stickerIcon.replace(".webp", "") + ".webp"
                        )
                        // The id is trimmed of ".webp" and then given it again, so "a" and
                        // "a.webp" both resolve to filesDir/a.webp.
                        val isAnim = BitmapUtils.isAnimated(localStickerFile.path)
                        //filter
                        if (animated != isAnim) {
                            return@mapNotNull null
                        }
                        // The file name is matched against each pack sticker's imageFileName; with
                        // a null pack nothing is excluded.
                        val hasSticker = stickerPack?.stickers
                            ?.map { it.imageFileName }
                            ?.contains(Uri.fromFile(localStickerFile).pathSegments.last()) == true
                        if (hasSticker) {
                            return@mapNotNull null
                        }
                        SimpleSticker(
                            stickerIcon,
                            Uri.fromFile(localStickerFile),
                            isAnim
                        )
                    }
            }.toMutableList()

            // Each load yields a fresh random order.
            local.shuffle()
            stickers.emit(local)
        }
    }

    fun getSelectedStickers(): List<SimpleSticker> {
        val list = mutableListOf<SimpleSticker>()
        selectedIndexes.value.forEach {
            // Each index must lie within the current stickers list, or this throws
            // IndexOutOfBoundsException.
            list.add(stickers.value[it])
        }
        return list
    }

}
