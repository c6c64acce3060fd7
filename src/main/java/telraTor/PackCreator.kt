package telraTor

import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.ui.BitmapUtils
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import storage.LocalPackStore
import java.io.File

/** Makes a new user pack holding the given sticker files (names under filesDir) and stores it. */
object PackCreator {
    @JvmStatic
    fun createPack(name: String, publisher: String, stickers: List<String>): StickerPack? {
        val animated = stickers.firstOrNull()?.let { BitmapUtils.isAnimatedFile(File(AppContext.get().filesDir, it)) } ?: false
        val pack = StickerPackHelper.createEmptyPack(name, publisher, animated) ?: return null
        val list = ArrayList<Sticker>(stickers.map { Sticker(it) })
        // A pack needs at least 3 stickers: placeholders fill it up.
        val placeholders = if (animated) StickerPackHelper.ANIM_EMPTY_STICKER_FILES else StickerPackHelper.EMPTY_STICKER_FILES
        for (i in list.size until 3) list.add(Sticker(placeholders[i]))
        pack.stickers = list
        stickers.lastOrNull()?.let { pack.trayImageFile = LocalStickerHelper.convertWebpToPng(it) }
        return LocalPackStore.saveLocalPack(AppContext.get(), pack)
    }
}
