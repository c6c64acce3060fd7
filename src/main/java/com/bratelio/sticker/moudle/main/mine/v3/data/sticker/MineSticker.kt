/*
 * Pairs an optional online sticker with an optional local one; both default to null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import com.calrolin.common.data.BaseData
import com.bratelio.sticker.pojo.OnlineSticker

data class MineSticker(
    val onlineSticker: OnlineSticker? = null,
    val localSticker: MineLocalSticker? = null,
) : BaseData()
