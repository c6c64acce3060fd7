package viewmodel

import analytics.Analytics
import androidx.lifecycle.ViewModel
import app.blocklist.LocalStickerHelper
import app.sticker2.UGCPackHelper
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import storage.LocalPackStore

/** Holds the stickers chosen for a new pack and makes the pack from them. */
class PackViewModel : ViewModel() {

    private var stickers: List<Sticker> = emptyList()
    private var selectAll = false

    fun setStickers(stickers: List<Sticker>) {
        this.stickers = stickers
    }

    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    /**
     * Builds the named pack from the chosen stickers (tray made from the first one) and stores it
     * on the device; emits null when there is no name or no sticker, or storing fails.
     */
    fun createPackFlow(packName: String?): Flow<StickerPack?> = flow {
        val chosen = stickers
        if (packName.isNullOrBlank() || chosen.isEmpty()) {
            emit(null)
            return@flow
        }
        val tray = LocalStickerHelper.convertWebpToPng(chosen[0].imageFileName)
        emit(LocalPackStore.savePack(AppContext.getContext(), StickerPack(packName, tray, ArrayList(chosen))))
    }

    /** Keeps the pack among the user's own packs, noting where the making started. */
    fun savePack(pack: StickerPack, portal: String) {
        UGCPackHelper.saveUgcPack(pack)
        Analytics.logEvent("MakePack", mapOf("portal" to portal, "all" to selectAll.toString()), "Save")
    }
}
