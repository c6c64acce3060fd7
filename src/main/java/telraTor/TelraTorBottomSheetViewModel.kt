/*
 * Backs a bottom sheet that lists stored sticker packs and adds the selected images to the pack
 * the user picks. loadLocalPacks fills packs on the IO dispatcher with user-generated packs whose
 * animated flag matches the images. The adapter reads packs and calls selectPack, and savePack
 * then writes the chosen pack with the new stickers. updateSelectedImages should run first, since
 * hasTrayImage and updatePack both read selectedImages.
 */
package telraTor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import storage.KeyValueStore
import core.AppContext
import files.FileEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import storage.LocalPackStore
import packstore.PackSaveHelper
import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.ui.BitmapUtils
import app.ui.StringUtils
import java.io.File

class TelraTorBottomSheetViewModel : ViewModel() {
    private var selectedImages: ArrayList<String>? = null
    val packs = MutableStateFlow<List<StickerPack>>(ArrayList())
    val selectedPack = MutableStateFlow<StickerPack?>(null)
    val saving = MutableStateFlow(false)

    /**
     * Judges animation only from the last selected image, resolved under the app's files
     * directory; a null or empty selection counts as not animated.
     */
    fun hasTrayImage(): Boolean {
        val images = selectedImages ?: return false
        if (images.firstOrNull() == null) return false
        val animFile = File(AppContext.get().filesDir, images.last())
        return BitmapUtils.isAnimatedFile(animFile)
    }

    fun loadLocalPacks() {
        viewModelScope.launch {
            val data = fetchLegalPacks(hasTrayImage())
            Logger2.debug("TelraTorBottomSheetVi", "getLocalPacks: $data")
            packs.emit(data)
        }
    }

    /**
     * Keeps packs whose ids appear in the gen_packs entry and do not start with box_, that hold
     * fewer than 30 stickers and whose animated flag equals the argument. Placeholder removal
     * changes the loaded pack objects themselves.
     */
    private suspend fun fetchLegalPacks(animated: Boolean): ArrayList<StickerPack> = withContext(Dispatchers.IO) {
        val packList = StickerPackHelper.loadPacks(true, true)
        val userGenPackIds = KeyValueStore.instance.getStringArray("gen_packs")
        val allPacks = ArrayList<StickerPack>()
        for (stickerPack in packList) {
            if (StringUtils.startsWithText(stickerPack.identifier, "box_")) continue
            if (userGenPackIds.contains(stickerPack.identifier) && stickerPack.stickers.size < 30) {
                //移除所有占位贴纸
                for (i in stickerPack.stickers.size - 1 downTo 0) {
                    if (StringUtils.startsWithText(stickerPack.stickers[i].imageFileName, "empty_sticker")) {
                        stickerPack.stickers.removeAt(i)
                    }
                }
                if (animated == stickerPack.isAnimatedStickerPack) {
                    allPacks.add(stickerPack)
                }
            }
        }
        allPacks
    }

    /**
     * Checks every entry instead of stopping at the first match, so each file name is logged.
     */
    private fun hasSticker(packStickers: List<Sticker>, sticker: String): Boolean {
        var has = false
        for (packSticker in packStickers) {
            Logger2.debug("TelraTorBottomSheetVi", "getPackHasSticker: " + packSticker.imageFileName)
            has = has or (packSticker.imageFileName == sticker)
        }
        Logger2.debug("TelraTorBottomSheetVi", "getPackHasSticker: $has")
        return has
    }

    private fun updatePack(activity: FragmentActivity, pack: StickerPack) {
        // A null selection goes on and adds nothing; only an empty non-null list returns early.
        if (selectedImages != null && selectedImages!!.isEmpty()) return

        Logger2.debug("TelraTorBottomSheetVi", "updatePack: $selectedImages")
        val currentStickers = ArrayList(pack.stickers)
        val addStickers = ArrayList<Sticker>()
        selectedImages?.forEach {
             if (!hasSticker(currentStickers, it)) {
                 val sticker = Sticker(it, emptyList())
                 sticker.size = FileEntry.fromFile(File(AppContext.get().filesDir, it)).size
                 addStickers.add(sticker)
             }
        }
        //追加一些新的贴纸
        pack.stickers = currentStickers + addStickers
        pack.stickers.toList()
        if (StringUtils.containsAny(pack.trayImageFile, "empty_sticker")) {
            if (selectedImages?.firstOrNull() != null) {
                pack.trayImageFile = LocalStickerHelper.convertWebpToPng(selectedImages!!.last())
            }
        }
        // Pads the pack to three stickers, taking placeholders from the animated or static set by
        // pack type; e.g. one sticker gets placeholders at indexes 0 and 1.
        if (pack.stickers.size < 3) {
            val placeholderCount = 3 - pack.stickers.size
            for (i in 0 until placeholderCount) {
                if (pack.isAnimatedStickerPack) {
                    pack.stickers.add(Sticker(StickerPackHelper.ANIM_EMPTY_STICKER_FILES[i]))
                } else {
                    pack.stickers.add(Sticker(StickerPackHelper.EMPTY_STICKER_FILES[i]))
                }
            }
        }
        LocalPackStore.saveLocalPack(AppContext.get(), pack)
        PackSaveHelper.save(this, pack, activity, "EditorSave")
    }

    fun savePack(fragmentActivity: FragmentActivity) {
        selectedPack.value?.let {
            updatePack(fragmentActivity, it)
        }
    }

    /**
     * Sets saving to true before publishing the selection; this view model never sets it back to
     * false.
     */
    fun selectPack(stickerPack: StickerPack) {
        viewModelScope.launch {
            saving.emit(true)
            selectedPack.emit(stickerPack)
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to that list affect hasTrayImage and
     * updatePack.
     */
    fun updateSelectedImages(images: ArrayList<String>?) {
        selectedImages = images
    }
}
