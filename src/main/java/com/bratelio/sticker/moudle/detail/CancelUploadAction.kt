/*
 * Cancels the cloud upload tied to the shared listener reference, then clears that reference.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker2.StickerListener.NoOpUploadListener
import app.sticker2.StickerManager
import kotlin.jvm.internal.Ref

class CancelUploadAction(
    private val listener: Ref.ObjectRef<NoOpUploadListener?>
) : () -> Unit {
    override fun invoke() {
        StickerManager.getInstance().cloudManager.cancelUpload(listener.element)
        // Cleared after the cancel call, which still needs the old value.
        listener.element = null
    }
}
