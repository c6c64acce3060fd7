/*
 * Counts downloads per page type in KeyValueStore, with one stored key per DownloadPageType, read
 * back with a default of 0.
 */
package app.blocklist

import logging.Logger2
import storage.KeyValueStore

object DownloadCountHelper {

    fun getDownloadCount(pageType: DownloadPageType): Int {
        return KeyValueStore.getInstance().getInt(pageType.key, 0)
    }

    fun recordPage(pageType: DownloadPageType) {
        // increment returns the updated count, which is only logged.
        val cur = KeyValueStore.getInstance().increment(pageType.key)
        Logger2.i("DownloadCountHelper", "record page: ${pageType.name} cur count = $cur")
    }

    enum class DownloadPageType(val key: String) {
        SD("user_sd_download_count"),
        PD("user_pd_download_count"),
        SP("user_sp_download_count")
    }

}
