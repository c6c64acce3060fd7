package com.bratelio.sticker.moudle.detail

import app.sticker2.StickerListener
import app.sticker2.StickerManager

// Unregisters the upload listener when the flow closes and drops the reference to it.
internal class UploadListenerRemover(private var listener: StickerListener.NoOpUploadListener?) : () -> Unit {
    override fun invoke() {
        StickerManager.getInstance().cloudManager.removeListener(listener)
        // Dropping the reference releases the listener, and the activity it holds, after close.
        listener = null
    }
}
