/*
 * Catch hook for download-progress flows; the empty body emits nothing, so the flow just
 * completes.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.moudle.detail.PackEvent.DownloadProgress
import kotlinx.coroutines.flow.FlowCollector

class InitDataErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<DownloadProgress>, e: Throwable) {
    }
}
