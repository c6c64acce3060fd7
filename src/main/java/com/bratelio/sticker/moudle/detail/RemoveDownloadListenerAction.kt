/*
 * Callback that unregisters the given PackDownloadListener from the cloud manager when invoked.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker2.StickerManager

internal class RemoveDownloadListenerAction(private val listener: PackDownloadListener) : () -> Unit {
    override fun invoke() {
        StickerManager.getInstance().cloudManager.removeListener(listener)
    }
}
