/*
 * Emits whatever shareLink holds at call time on the view model's messageEvents.
 */
package com.bratelio.sticker.moudle.detail

class ShareLinkFetcher(
    private val viewModel: PackDetailViewModel
) {
    suspend operator fun invoke() {
        viewModel.messageEvents.emit(viewModel.shareLink)
    }
}
