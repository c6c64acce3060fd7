/*
 * Clears a shared reference that holds a pack-list load callback; the callback object itself is
 * left untouched.
 */
package com.bratelio.sticker.moudle.detail

import ads.callback.ListLoadCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlin.jvm.internal.Ref

class ClearPackResult(
    private val callback: Ref.ObjectRef<ListLoadCallback<OnlineStickerPack>?>
) : () -> Unit {
    override fun invoke() {
        callback.element = null
    }
}
