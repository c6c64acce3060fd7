/*
 * Resolves the detail screen's pack from an identifier, falling back to restoredState. It sets the
 * view model's online pack or local pack. A local StickerPack first loses its stickers that match
 * EmptyStickerFilter and runs prepareAndSavePack when its "from" extra is "wa". Finally it sets
 * the publisher name and asks the cloud manager to replay progress.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import app.sticker2.StickerManager
import app.sticker2.UGCPackHelper
import storage.LocalPackStore

internal suspend fun PackDetailViewModel.parsePackData(packIdentifier: String) {
    // Look up the pack by its identifier, falling back to the restored state
    var data = AppContext.findPack(packIdentifier)
    if (data == null) {
        data = restoredState
    }
    if (data is OnlineStickerPack) {
        onlinePack = data
        // An online pack also loads any saved local copy with the same identifier.
        localPack = LocalPackStore.getPack(AppContext.getContext(), data.identifier)
    } else if (data is StickerPack) {
        data.stickers.removeAll { EmptyStickerFilter(it) }
        val packFrom = data.extras.getExtra("from", "local")
        if (packFrom == "wa") {
            prepareAndSavePack(data)
        }
        localPack = data
    }
    // If data matched neither type, this acts on whatever localPack already held.
    localPack?.let { it.publisher = UGCPackHelper.getOnlineUserInfo(it.identifier).name }

    StickerManager.getInstance().cloudManager.replayProgress()
}
