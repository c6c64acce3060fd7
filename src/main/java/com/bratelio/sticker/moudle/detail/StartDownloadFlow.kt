/*
 * Turns the cloud manager's listener-based download into a producer. A PackDownloadListener
 * holding this scope and the start time relays progress, and it is detached when the producer
 * closes.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import app.sticker2.StickerManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<PackEvent.SaveProgress>.startDownloadFlow(
    activity: FragmentActivity,
    viewModel: PackDetailViewModel
) {
    val start = System.currentTimeMillis()
    val listener = PackDownloadListener(viewModel, this, start)

    // The listener is added before download starts, so early events reach it.
    with(StickerManager.getInstance().cloudManager) {
        addListener(listener)
        download(activity, viewModel.getOnlinePack())
    }

    // Suspends until closed or cancelled, then removes the listener.
    awaitClose {
        StickerManager.getInstance().cloudManager.removeListener(listener)
    }
}
