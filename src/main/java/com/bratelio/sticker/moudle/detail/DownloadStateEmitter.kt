/*
 * Plays out a successful save by emitting CONNECT, then waiting a random 1 to 2 s on the IO
 * dispatcher unless config says otherwise, then setting justAdded, then emitting the original
 * progress.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.moudle.detail.PackEvent.SaveProgress
import com.bratelio.sticker.moudle.detail.PackEvent.SaveStatus
import app.config.RemoteConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadStateEmitter(
    private val viewModel: PackDetailViewModel,
    private val progress: SaveProgress
) {
    suspend operator fun invoke() {
        viewModel.toastEvents.emit(SaveProgress(SaveStatus.CONNECT))
        // The random delay is skipped when the configured value ends in 1
        if (RemoteConfigLoader.getInstance().getPddSimulateTime().toInt() % 10 != 1) {
            withContext(Dispatchers.IO) {
                DownloadDelay().invoke()
            }
        }
        viewModel.justAdded = true
        viewModel.toastEvents.emit(progress)
    }
}
