/*
 * Stores an updated pack in the view model with setPack, then calls reloadPack.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.StickerPack

internal class UpdatedPackCallback(private val activity: PackDetail2Activity) : Function1<StickerPack, Unit> {
    override fun invoke(updatedPack: StickerPack) {
        viewModelOf(activity).setPack(updatedPack)
        viewModelOf(activity).reloadPack()
    }
}
