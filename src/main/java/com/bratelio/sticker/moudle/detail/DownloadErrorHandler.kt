/*
 * Takes a save-progress collector and an error; the empty body emits nothing and does not rethrow.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.moudle.detail.PackEvent.SaveProgress
import kotlinx.coroutines.flow.FlowCollector

class DownloadErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<SaveProgress>, e: Throwable) {
    }
}
