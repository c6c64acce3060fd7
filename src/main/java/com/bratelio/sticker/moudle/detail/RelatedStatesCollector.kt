/*
 * Collector that forwards each PacksState into the view model's relatedState, suspending as long
 * as that emit suspends.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

internal class RelatedStatesCollector(
    private val viewModel: PackDetailViewModel
) : FlowCollector<PacksState> {
    override suspend fun emit(value: PacksState) {
        viewModel.relatedState.emit(value)
    }
}
