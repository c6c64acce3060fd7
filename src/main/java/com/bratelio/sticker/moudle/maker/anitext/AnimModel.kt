package com.bratelio.sticker.moudle.maker.anitext

/** The font an animated-text page draws with: [assetName] is its file under the app's assets. */
class AnimModel(private val fontAsset: String) {
    fun assetName(): String = fontAsset
}
