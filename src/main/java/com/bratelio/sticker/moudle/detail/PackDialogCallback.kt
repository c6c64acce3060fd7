/*
 * A two-argument callback that ignores the Boolean and the collection list and only runs onDone.
 */
package com.bratelio.sticker.moudle.detail

import app.collection.StickerCollection

internal class PackDialogCallback(private val onDone: () -> Unit) : Function2<Boolean, List<StickerCollection>, Unit> {
    override fun invoke(operation: Boolean, ids: List<StickerCollection>) {
        onDone()
    }
}
