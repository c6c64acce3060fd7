/*
 * Filters online sticker lists in place, dropping stickers whose id is in the stored
 * "OnlineStickersDownloaded" array or among the reported ids from LocalStickerHelper.
 */
package app.blocklist

import storage.KeyValueStore
import com.bratelio.sticker.pojo.OnlineSticker

object DownloadedStickerFilter {

    @JvmStatic
    fun removeDownloaded(stickers: MutableList<OnlineSticker>) {
        val onlineDownloadedArr = KeyValueStore.getInstance()
            .getArray("OnlineStickersDownloaded")
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        val tempList = ArrayList<OnlineSticker>()
        for (onlineSticker in stickers) {
            if (onlineDownloadedArr.contains(onlineSticker.id)) tempList.add(onlineSticker)
        }
        stickers.removeAll(tempList)
    }

    @JvmStatic
    fun removeHidden(stickers: MutableList<OnlineSticker>) {
        val reportStickers = LocalStickerHelper.getReportedStickerIds()
        val needToRemove = stickers.filter { reportStickers.contains(it.id) }
        stickers.removeAll(needToRemove)

    }

    @JvmStatic
    fun removeHiddenAndDownloaded(stickers: MutableList<OnlineSticker>) {
        // Both passes remove by id membership, so their order does not change the result.
        removeHidden(stickers)
        removeDownloaded(stickers)
    }
}
