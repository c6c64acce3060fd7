package com.bratelio.sticker.moudle.main.style.mine

import app.mine.MineStickerFragment

/** The "show" tab of the style mine page: the stickers the user keeps on the device. */
class StyleMineShowFragment : MineStickerFragment() {
    companion object {
        fun newInstance() = StyleMineShowFragment()
    }
}
