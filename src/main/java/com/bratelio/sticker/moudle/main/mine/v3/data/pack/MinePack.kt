/*
 * Wraps an online pack or a local pack; both default to null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import com.calrolin.common.data.BaseData
import com.bratelio.sticker.pojo.OnlineStickerPack

data class MinePack(
    val onlinePack: OnlineStickerPack? = null,
    val localPack: MineLocalPack? = null,
) : BaseData()
