/*
 * Counts three kinds of user action and decides from those counts when an ad may be shown. Each
 * AdCounter holds a key and two getters for its thresholds, while the tallies live in two maps
 * shared by all instances and guarded by one lock on counts. Callers ask shouldShowAd, which can
 * also bump the tally, and call markShowAd after an ad is shown so the interval restarts from that
 * count; clearCounts resets every key.
 */
package app.blocklist

import adinfo.AdInfoFactory
import logging.Logger2

class AdCounter(private val key: String, private val minCountGetter: () -> Int, private val intervalCountGetter: () -> Int) {
    companion object {
        /**
         * Action tally per key; a missing key reads as 0.
         */
        private val counts = mutableMapOf<String, Int>()
        /**
         * Tally recorded at the last markShowAd per key; a missing key means no ad shown yet and
         * reads as -1.
         */
        private val shownCounts = mutableMapOf<String, Int>()

        private val stickerDownload = AdCounter("STICKER_DOWNLOAD_I", minCountGetter = { AdInfoFactory.getStickerDownloadMinCount() }, intervalCountGetter = { AdInfoFactory.getStickerDownloadIntervalCount() })

        private val packDownload = AdCounter("PACK_DOWNLOAD_I", minCountGetter = { AdInfoFactory.getPackDownloadMinCount() }, intervalCountGetter = { AdInfoFactory.getPackDownloadIntervalCount() })

        private val stickerPreviewAdd = AdCounter("STICKER_PREVIEW_ADD_I",
            minCountGetter = { AdInfoFactory.getStickerPreviewAddMinCount() },
            intervalCountGetter = { AdInfoFactory.getStickerPreviewAddIntervalCount() })

        fun clearCounts() {
            synchronized(counts) {
                counts.clear()
                shownCounts.clear()
            }
        }

        @JvmStatic
        fun getStickerDownload(): AdCounter {
            return stickerDownload
        }

        fun getPackDownload(): AdCounter {
            return packDownload
        }

        fun getStickerPreviewAdd(): AdCounter {
            return stickerPreviewAdd
        }
    }

    fun incrementCount() {
        synchronized(counts) {
            if (counts.containsKey(key)) {
                counts[key] = counts[key]!! + 1
            } else {
                counts[key] = 1
            }
            Logger2.d("Main.Count.Helper", "getCount: $key ${counts[key]!! - 1} -> ${counts[key]}")
        }
    }

    /**
     * The tally is read before any increment, so the check uses the count from before this action.
     * With minCount 3 and interval 5: tally 3 and no ad shown gives true; after markShowAd at 3,
     * tally 7 gives 7 - 3 = 4 < 5, so false; tally 8 gives true.
     */
    fun shouldShowAd(increaseCount: Boolean): Boolean {
        var result = false
        synchronized(counts) {
            val minCount = minCountGetter.invoke()
            val interval = intervalCountGetter.invoke()
            val nowCount = this.getCount()
            val cMatch: Int = shownCounts[key] ?: -1
            Logger2.d("Main.Count.Helper", "chkCount: $key -> nowCount: $nowCount, minCount: $minCount, adIndex:$cMatch, interval: $interval")

            if (increaseCount) {
                // The same thread may re-enter the lock on counts, so this nested call does not
                // block.
                incrementCount()
            }

            if (nowCount >= minCount) {
                if (cMatch == -1) {
                    result = true
                } else if (nowCount - cMatch >= interval) {
                    result = true
                }
            }
            Logger2.d("Main.Count.Helper", "chkCount: $key -> $result")
        }

        return result
    }

    fun getCount(): Int {
        synchronized(counts) {
            val c = counts[key]
            Logger2.d("Main.Count.Helper", "getCount: $key -> ${c ?: 0}")
            return counts[key] ?: 0
        }
    }

    /**
     * Stores the current tally, which shouldShowAd subtracts to measure the interval.
     */
    fun markShowAd() {
        synchronized(counts) {
            Logger2.d("Main.Count.Helper", "markShowAd: $key -> adCount: ${getCount()}")
            shownCounts[key] = getCount()
        }
    }
}
