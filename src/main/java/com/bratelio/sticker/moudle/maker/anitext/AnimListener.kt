package com.bratelio.sticker.moudle.maker.anitext

/** Hands the end of an [AnimPlayer] recording to a [CustomAnitextView.AnimCallback]. */
class AnimListener(private val callback: CustomAnitextView.AnimCallback) {
    fun onFinished(data: ByteArray?) {
        callback.onResult(data != null && data.isNotEmpty(), data)
    }
}
