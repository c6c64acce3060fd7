package downloader

import app.sticker2.StickerFileManager
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import java.io.File

/**
 * Downloads a pack kept on the device to the gallery: each sticker file (in the app's files
 * directory) is copied to Pictures. Runs on the caller's thread.
 */
class PackDownloader(private val pack: StickerPack) {

    /** Reports success (every sticker saved) and the paths of the saved copies. */
    fun download(callback: (Boolean, List<String>) -> Unit) {
        val paths = ArrayList<String>()
        val stickers = pack.stickers.orEmpty()
        for (sticker in stickers) {
            val name = sticker.imageFileName ?: continue
            val saved = StickerFileManager.saveToGallery(
                File(AppContext.getContext().filesDir, name), name.removeSuffix(".webp")
            ) ?: continue
            paths.add(saved.absolutePath)
        }
        callback(stickers.isNotEmpty() && paths.size == stickers.size, paths)
    }

    /** Hears the stages of a pack download. */
    interface DownloadListener {
        fun onStart()
        fun onSuccess()
        fun onCancel()
        fun onProgress(progress: Long, total: Long)
        fun onError(code: Int, message: String)
        fun onComplete()
    }
}
