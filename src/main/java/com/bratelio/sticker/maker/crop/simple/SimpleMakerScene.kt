package com.bratelio.sticker.maker.crop.simple

import android.net.Uri

/** What the simple maker screen shows: nothing yet, the picture loading, the crop, or leaving. */
sealed class SimpleMakerScene {
    object Idle : SimpleMakerScene()
    data class Loading(val uri: Uri) : SimpleMakerScene()
    data class Ready(val uri: Uri) : SimpleMakerScene()
    data class Exit(val closePage: Boolean, val message: String) : SimpleMakerScene()
}
