/*
 * Sealed hierarchy of pack-list states, so a `when` over PacksState can cover online, WaPack and
 * local lists.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.OnlineStickerPack
import model.WaPack

sealed class PacksState {
    class OnlinePacksState(val packs: List<OnlineStickerPack>) : PacksState()
    class WaPacksState(val waPacks: List<WaPack>) : PacksState()

    class LocalPacksState protected constructor() : PacksState() {
        /**
         * Starts null and can only be reassigned inside LocalPacksState.
         */
        var packs: List<OnlineStickerPack>? = null
            private set
    }
}
