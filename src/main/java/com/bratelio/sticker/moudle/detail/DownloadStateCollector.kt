/*
 * Forwards each save-progress update to the view model's toastEvents, except UI_SUCCESS, which
 * goes to DownloadStateEmitter.
 */
package com.bratelio.sticker.moudle.detail

import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.moudle.detail.PackEvent.SaveProgress
import com.bratelio.sticker.moudle.detail.PackEvent.SaveStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DownloadStateCollector(
    private val viewModel: PackDetailViewModel
) : FlowCollector<SaveProgress> {
    override suspend fun emit(value: SaveProgress) {
        when (value.status) {
            SaveStatus.UI_SUCCESS -> {
                // Launched rather than awaited, so emit returns at once and collection goes on
                // while the emitter's delay runs.
                viewModel.viewModelScope.launch {
                    DownloadStateEmitter(viewModel, value).invoke()
                }
            }
            else -> {
                viewModel.toastEvents.emit(value)
            }
        }
    }
}
