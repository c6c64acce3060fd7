package com.bratelio.sticker.moudle.detail

import kotlin.coroutines.cancellation.CancellationException

/**
 * No provider, or any exception it throws other than cancellation, yields null.
 */
suspend fun fetchShareLink(dialog: SimulateDownloadDialog): String? = try {
    dialog.getLinkProvider()?.invoke()
} catch (e: CancellationException) {
    throw e
} catch (_: Throwable) {
    null
}
