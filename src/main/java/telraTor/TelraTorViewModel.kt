package telraTor

import androidx.lifecycle.ViewModel
import app.blocklist.StickerPackHelper
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import storage.LocalPackStore

/** The stickers TelraTorActivity saves, the user's packs they may go into and the pack they went into. */
class TelraTorViewModel : ViewModel() {
    private var stickers = ArrayList<String>()
    private var classification: String? = null
    private var packs = ArrayList<StickerPack>()
    private val currentPack = MutableStateFlow(StickerPack())

    fun setStickers(stickers: ArrayList<String>?) {
        this.stickers = stickers ?: ArrayList()
    }

    fun setClassification(classification: String?) {
        this.classification = classification
    }

    fun stickers(): ArrayList<String> = stickers

    fun currentPack(): StateFlow<StickerPack> = currentPack

    fun updatePack(pack: StickerPack) {
        currentPack.value = pack
    }

    /** Loads the user's own packs; true when there is at least one to save into. */
    suspend fun loadPacks(): Boolean = withContext(Dispatchers.IO) {
        packs = StickerPackHelper.loadPacks(false, false)
        packs.isNotEmpty()
    }

    suspend fun savePack() = withContext(Dispatchers.IO) {
        LocalPackStore.saveLocalPack(AppContext.get(), currentPack.value)
    }
}
