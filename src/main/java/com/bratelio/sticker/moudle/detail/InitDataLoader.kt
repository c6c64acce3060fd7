/*
 * Collects the view model's upload flow and forwards each progress event to uploadEvents through
 * StickerPackCollector; upstream errors go to InitDataErrorHandler.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.catch

class InitDataLoader(
    private val viewModel: PackDetailViewModel
) {
    suspend operator fun invoke() {
        viewModel.handleUpload()
            .catch { e -> InitDataErrorHandler().invoke(this, e) }
            .collect(StickerPackCollector(viewModel))
    }
}
