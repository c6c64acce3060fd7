/*
 * Delegates to the view model's getOrFetchOnlinePack and returns its result unchanged.
 */
package com.bratelio.sticker.moudle.detail

class LoadPackDetail(private val viewModel: PackDetailViewModel) {
    operator fun invoke() = viewModel.getOrFetchOnlinePack()

}
