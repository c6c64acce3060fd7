/*
 * Runs the view model's upload flow with the true flag. FAIL or LIMIT results become a Refreshing
 * UI state, and SUCCESS events are forwarded to uploadEvents.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

internal suspend fun privateUploadCheck(activity: FragmentActivity, viewModel: PackDetailViewModel, collector: FlowCollector<DetailUiState>): Boolean {
    // The empty catch ends collection quietly on upstream errors; other statuses are ignored.
    viewModel.handleUploadFor(activity, true).catch { }.collect {
        when (it.status) {
            PackEvent.DownloadStatus.FAIL, PackEvent.DownloadStatus.LIMIT -> {
                collector.emit(DetailUiState.Refreshing())
            }
            
            PackEvent.DownloadStatus.SUCCESS -> {
                viewModel.uploadEvents.emit(it)
            }
            
            else -> {}
        }
    }
    // Result is true whatever the outcome.
    return true
}
