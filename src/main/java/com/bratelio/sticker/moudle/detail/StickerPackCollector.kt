/*
 * Re-emits every download-progress value to the view model's uploadEvents and suspends for as long
 * as that emit suspends.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.moudle.detail.PackEvent.DownloadProgress
import kotlinx.coroutines.flow.FlowCollector

class StickerPackCollector(
    private val viewModel: PackDetailViewModel
) : FlowCollector<DownloadProgress> {
    override suspend fun emit(value: DownloadProgress) {
        viewModel.uploadEvents.emit(value)
    }
}
