package com.bratelio.sticker.moudle.detail

/**
 * No provider, or any exception it throws, yields null.
 */
suspend fun fetchShareLink(dialog: SimulateDownloadDialog): String? = try {
    dialog.getLinkProvider()?.invoke()
} catch (_: Throwable) {
    null
}
