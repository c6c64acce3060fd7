/*
 * Tracks sticker image file names that were marked damaged and reports their status through
 * StickerApi after a pack add attempt. reportAddComplete either reports the file named in a
 * validation error as still damaged, or reports each pending file found in the stored pack as
 * repaired and drops it from the pending set.
 */
package sticker.repair

import android.content.Context
import api.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import logging.Logger2
import storage.LocalPackStore

object DamageReporter {

    /**
     * Insertion-ordered and deduplicated. A name stays pending until it is reported as repaired,
     * and is then removed.
     */
    private val pendingFileNames: LinkedHashSet<String> = LinkedHashSet()

    @JvmStatic
    fun addDamagedFile(fileName: String) {
        pendingFileNames.add(fileName)
    }

    /**
     * Keeps everything after the first slash, so "packs/a.webp" gives "a.webp"; a leading slash or
     * no slash gives null.
     */
    private fun extractFileName(error: String): String? {
        val pathIndex = error.indexOf("/")
        if (pathIndex > 0) {
            return error.substring(pathIndex + 1)
        }
        return null
    }

    private fun loadStickers(context: Context, packId: String): List<Sticker> {
        val sticker = LocalPackStore.getPack(context, packId)
        return sticker?.stickers?.toList() ?: emptyList()
    }

    @JvmStatic
    fun reportAddComplete(context: Context, packId: String, validationError: String?) {
        Logger2.log("DamageReporter", "onAddComplete. packId: $packId validationError: $validationError")
        // 上报pack整体完整性问题
        if (validationError != null) {
            val fileName = extractFileName(validationError)
            if (fileName == null) {
                return
            }
            reportDamage(fileName, false)
            return
        }
        // 上报已被repair好的sticker
        loadStickers(context, packId).filter {
            pendingFileNames.contains(it.imageFileName)
        }.forEach {
            reportDamage(it.imageFileName, true)
            pendingFileNames.remove(it.imageFileName)
        }
    }

    private fun reportDamage(fileName: String, repaired: Boolean) {
        Logger2.log("DamageReporter", "report. fileName: $fileName, repaired: $repaired")
        // The id is the text before the first dot, so "a.webp" gives "a"; the last argument is 1
        // when repaired, 0 otherwise.
        val id = fileName.substringBefore(".")
        val sticker = OnlineSticker().apply {
            this.id = id
        }
        StickerApi.recordOperationFull(
            sticker,
            StickerApi.StickerOperation.DAMAGE,
            null,
            null,
            if (repaired) 1 else 0
        )
    }
}
