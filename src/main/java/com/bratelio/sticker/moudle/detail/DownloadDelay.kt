/*
 * Logs, then suspends the calling coroutine for a random 1000 to 2000 ms, both ends inclusive.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.delay
import logging.Logger2

class DownloadDelay {
    suspend operator fun invoke() {
        Logger2.log("PackDetailViewModel", "downloadPack: RC控制PDD、SDD延时 A方案")
        val delayTime = (1000L..2000L).random()
        delay(delayTime)
    }
}
