/*
 * Builds a pack share link from the pack's identifier and short id, returning the ShareLinkUtils
 * pair unchanged.
 */
package com.bratelio.sticker.moudle.detail

import android.util.Pair
import com.bratelio.sticker.pojo.OnlineStickerPack
import share.ShareLinkUtils

class DynamicLinkResult(private val pack: OnlineStickerPack) {
    operator fun invoke(): Pair<Boolean, String> {
        return ShareLinkUtils.generateLink(ShareLinkUtils.ShareType.PACK, pack.getIdentifier(), pack.getShortId())
    }
}
