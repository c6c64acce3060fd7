/*
 * Builds a StickerPack from a WaPack and opens the pack detail screen for it. A pack with a null
 * sticker, or with fewer than three stickers, stops early with a toast instead.
 */
package com.bratelio.sticker.moudle.detail

import app.navigation.ContentOpener
import app.ui.BitmapUtils
import app.ui.CollectionUtils2
import app.ui.ToastUtils
import model.WaPack
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext

internal fun openWaPackAction(
    pack: WaPack,
    activity: PackDetail2Activity,
) {
    val stickers = pack.stickers
    // A null entry fails this check, so the later !! on each path cannot throw. For example, two
    // stickers stop here.
    if (stickers.isNullOrEmpty() || stickers.any { it == null } || stickers.toList().size < 3) {
        ToastUtils.showShort(
            AppContext.context,
            "sticker count less then 3 or pack stickers not found"
        )
        return
    }
    // The identifier hashes the pack id together with the current user id, so it depends on both.
    val id = "wa_" + IoUtils.hash(pack.id + UserCenter.getInstance().getUserId())
    val stickerList = ArrayList<Sticker>()
    for (absSticker in stickers.toList()) {
        val sticker = Sticker(absSticker.id, kotlin.collections.listOf())
        // Each copy keeps only the id and the source path as an extra.
        sticker.extras.putExtra("src_path", absSticker!!.path)
        stickerList.add(sticker)
    }
    val stickerPack = StickerPack(pack.name, "", stickerList)
    stickerPack.identifier = id
    stickerPack.publisher = pack.publisher
    // Whether the whole pack counts as animated is decided by the first sticker's path alone.
    stickerPack.isAnimatedStickerPack =
        !CollectionUtils2.isEmptyOrNull(stickers) && BitmapUtils.isAnimatedPath(stickers[0]!!.path)
    stickerPack.extras.putExtra("from", "wa")
    ContentOpener.startPackDetail(activity, stickerPack, pack.id, "wa_pack_list")
}
